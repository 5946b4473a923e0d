/*
 * Builds one card per bookmark from the given list, showing the title and URL in a Raleway Light
 * typeface loaded once in the constructor. Each card's click handler captures its position and
 * passes it to the BookmarksClicked listener, which the owning screen sets. getItem and getItemId
 * return placeholders, so callers reach the data through the position the listener receives.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.bookmarks;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;

/**
 * List adapter with one card per bookmark, showing its title and URL. Card taps go to the
 * BookmarksClicked listener.
 */
public class BookmarksAdapter extends BaseAdapter {

    Context context;
    ArrayList<bookmarks.bookmark> arr_bookmarks;

    /**
     * Loaded from assets once per adapter and shared by every row.
     */
    Typeface tf;
    BookmarksClicked bookmarksClicked;

    public void setBookmarksClicked(BookmarksClicked bookmarksClicked) {
        this.bookmarksClicked = bookmarksClicked;
    }

    public BookmarksAdapter(Context context, ArrayList<bookmarks.bookmark> arr_bookmarks) {
        this.context = context;
        this.arr_bookmarks = arr_bookmarks;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return arr_bookmarks.size();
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
        // A fresh row is inflated on every call, with no parent; the recycled view is not used.
        View list = inflater.inflate(R.layout.adapter_bookmarks, null);
        TextView tv_bookmark_title = list.findViewById(R.id.tv_bookmark_title);

        TextView tv_bookmark_url = list.findViewById(R.id.tv_bookmark_url);

        // The concatenation turns a null title or URL into the text "null".
        tv_bookmark_title.setText("" + arr_bookmarks.get(position).getTitle());
        tv_bookmark_url.setText("" + arr_bookmarks.get(position).getUrl());

        tv_bookmark_title.setTypeface(tf);
        tv_bookmark_url.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("BookmarksAdapter getView onClick cv position " + position);
                // setBookmarksClicked must be called before any card is tapped.
                bookmarksClicked.onBookmarksClicked(position);
            }
        });

        return list;
    }

    /**
     * Callback for card taps; position indexes the list this adapter was given.
     */
    public interface BookmarksClicked {
        public void onBookmarksClicked(int position);
    }
}
