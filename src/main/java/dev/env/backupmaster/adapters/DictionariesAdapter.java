/*
 * Shows a list of words.word entries, one adapter_dictionaries row per entry, with the word text
 * in Raleway-Light. It has no click handling, so rows only display the caller's list. That list is
 * held by reference, so the owner can change it and refresh the view.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.words;

import java.util.ArrayList;

public class DictionariesAdapter extends BaseAdapter {

    Context context;
    ArrayList<words.word> arr_words;

    Typeface tf;


    public DictionariesAdapter(Context context, ArrayList<words.word> arr_words) {
        this.context = context;
        this.arr_words = arr_words;
        tf = Typeface.createFromAsset(context.getAssets(),"Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return arr_words.size();
    }

    @Override
    public Object getItem(int i) {
        // Every row gives a null item and an id of 0, so any lookup has to go through the caller's
        // list by position.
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
        // A new row is inflated on every call, and the recycled view argument is not used.
        View list = inflater.inflate(R.layout.adapter_dictionaries, null);
        TextView tv_dictionary_word = list.findViewById(R.id.tv_dictionary_word);

        // The "" prefix turns a null word into the text "null" instead of passing null to setText.
        tv_dictionary_word.setText("" + arr_words.get(position).getWord());

        tv_dictionary_word.setTypeface(tf);

        return list;
    }
}
