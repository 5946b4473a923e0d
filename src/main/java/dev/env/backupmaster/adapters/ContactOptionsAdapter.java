package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.utils.LogUtils;

/**
 * Option list of the backup screens: one card per title with its icon, read in parallel by
 * position. An image id of 0 gives a row without an icon (the section row at index 2). A card tap
 * reports the raw array index to OptionsClicked.
 */
public class ContactOptionsAdapter extends BaseAdapter {

    Context context;
    String[] options_title;
    int[] options_image_id;

    Typeface tf;
    OptionsClicked optionsClicked;

    public void setOptionsClicked(OptionsClicked optionsClicked) {
        this.optionsClicked = optionsClicked;
    }

    public ContactOptionsAdapter(Context context, String[] options_title, int[] options_image_id) {
        this.context = context;
        this.options_title = options_title;
        this.options_image_id = options_image_id;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return options_title.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.options_single, null);

        TextView tv_option_title = row.findViewById(R.id.tv_option_title);

        ImageView iv_option = row.findViewById(R.id.iv_option);

        tv_option_title.setText(options_title[position]);
        tv_option_title.setTypeface(tf);

        if (options_image_id[position] != 0) {
            iv_option.setImageResource(options_image_id[position]);
        } else {
            iv_option.setVisibility(View.GONE);
        }

        CardView cv = row.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("ContactOptionsAdapter getView onClick cv position " + position);
                // setOptionsClicked must be called before any card is tapped.
                optionsClicked.onOptionsClicked(position);
            }
        });

        return row;
    }

    public interface OptionsClicked {
        public void onOptionsClicked(int options_pos);
    }
}
