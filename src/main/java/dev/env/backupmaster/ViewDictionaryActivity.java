/*
 * Turns a JSON dictionary export, passed as an intent extra, into a list of word entries and shows
 * them through DictionariesAdapter. onCreate sets up the toolbar and walks the array at
 * words.word. It copies the appid, frequency and word of each item into a words.word object as
 * strings, then binds the list. Ad loading, the purchase check and the options menu follow the
 * same pattern as the other viewer screens.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.adapters.DictionariesAdapter;
import dev.env.backupmaster.databinding.ActivityViewDictionaryBinding;
import dev.env.backupmaster.model.words;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the words of a dictionary backup, read from a JSON string passed in the intent.
 */
public class ViewDictionaryActivity extends AppCompatActivity {
    ActivityViewDictionaryBinding binding;
    DictionariesAdapter dictionariesAdapter;
    /**
     * Filled in JSON array order; the adapter is given this same list.
     */
    ArrayList<words.word> arr_words;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_dictionary);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_dictionary));

        if (getIntent().getExtras() != null) {

            // DictionaryActivity sends the JSON {"words":{"word":[{"appid":…,"frequency":…,"word":…}]}}
            // under the bookmarks viewer's extra name.
            String formatted = getIntent().getExtras().getString("extra_bookmarks_xml");
            try {
                arr_words = new ArrayList<>();
                // The "word" value must be a JSON array; otherwise getJSONArray throws
                // JSONException and the adapter is never set.
                JSONArray jsonDataset = new JSONObject(formatted).optJSONObject("words").getJSONArray("word");
                for (int i = 0; i < jsonDataset.length(); i++) {
                    LogUtils.i("ViewDictionaryActivity word " + jsonDataset.getJSONObject(i).get("word"));
                    // word is an inner class, so each instance needs an enclosing words object,
                    // which is created here and not kept.
                    words.word word = new words().new word();
                    // get(...).toString() turns numbers into text, so a frequency of 250 is stored
                    // as "250". A missing key throws JSONException mid-loop, and no adapter is set
                    // even for the words already read.
                    word.setAppid(jsonDataset.getJSONObject(i).get("appid").toString());
                    word.setFrequency(jsonDataset.getJSONObject(i).get("frequency").toString());
                    word.setWord(jsonDataset.getJSONObject(i).get("word").toString());
                    arr_words.add(word);
                }

                dictionariesAdapter = new DictionariesAdapter(this, arr_words);
                binding.lvDictionary.setAdapter(dictionariesAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);
        // The ad is hidden after being loaded when the stored purchase flag is 1.
        if (Utils.getInstance(this).getInt("pref_purchase") == 1) {
            binding.adView1.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every listed case counts as handled; unknown items fall through to the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
