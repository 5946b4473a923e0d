/*
 * Fills a grid of categories from three parallel arrays (titles, drawable resource ids and counts)
 * that share the same index. getView inflates a grid_single cell on each call, sets the title, the
 * count in parentheses and the icon, and applies Raleway-Light to both texts. A tap on the icon
 * sends the cell's position to MenuClicked, which must be set through setmenuClicked first.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.env.backupmaster.R;

public class CustomGrid extends BaseAdapter{
  private Context mContext;
  private final String[] cat_title;
  private final int[] cat_image_id;
    private final String[] cat_count;

    Typeface tf;

    MenuClicked menuClicked;

    public void setmenuClicked(MenuClicked menuClicked) {
        this.menuClicked = menuClicked;
    }

  public CustomGrid(Context c ,String[] cat_title, int[] cat_image_id, String[] cat_count) {
    mContext = c;
    this.cat_image_id = cat_image_id;
    this.cat_title = cat_title;
    this.cat_count = cat_count;

      tf = Typeface.createFromAsset(c.getAssets(),"Raleway-Light.ttf");
  }

  @Override
  public int getCount() {
    // The cell count comes from the title array alone. If the image or count array is shorter,
    // building the missing cells throws ArrayIndexOutOfBoundsException.
    return cat_title.length;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }


  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {


      LayoutInflater inflater = (LayoutInflater)
              mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View grid = inflater.inflate(R.layout.grid_single, null);

      TextView tv_category_title = grid.findViewById(R.id.tv_category_title);

      TextView tv_category_count = grid.findViewById(R.id.tv_category_count);

      ImageView iv_category = grid.findViewById(R.id.iv_category);


      tv_category_title.setText(cat_title[position]);

      // For example, a count of "12" is shown as "(12)".
      tv_category_count.setText("(" + cat_count[position] + ")");

      iv_category.setImageResource(cat_image_id[position]);

      // Only the icon takes taps, not the whole cell.
      iv_category.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              menuClicked.onmenuClicked(position);
          }
      });

      tv_category_title.setTypeface(tf);

      tv_category_count.setTypeface(tf);

      // The cell at index 8 hides its count, so its cat_count entry is never shown. Each cell is
      // freshly inflated, so the other cells keep the count visible without resetting it.
      if(position == 8){

          tv_category_count.setVisibility(View.GONE);

      }

      return grid;
  }

    public interface MenuClicked{
        public void onmenuClicked(int position);
    }
}
