/*
 * Shows bookmarks passed in as a JSON string extra, in a list with a back-arrow toolbar and an ad
 * banner. onCreate parses the bookmarks.bookmark array into title and URL objects, keeps them in
 * arr_bookmarks and gives them to a BookmarksAdapter that calls back into this activity. When a
 * row is tapped, onBookmarksClicked opens that entry's URL through an ACTION_VIEW intent, and the
 * menu leads to settings or the purchase screen.
 */
package dev.env.backupmaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.adapters.BookmarksAdapter;
import dev.env.backupmaster.databinding.ActivityViewBookmarksBinding;
import dev.env.backupmaster.model.bookmarks;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewBookmarksActivity extends AppCompatActivity implements BookmarksAdapter.BookmarksClicked {
    ActivityViewBookmarksBinding binding;
    BookmarksAdapter bookmarksAdapter;
    /**
     * List positions here match the adapter's rows, which is what onBookmarksClicked relies on
     * when it indexes by position.
     */
    ArrayList<bookmarks.bookmark> arr_bookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_bookmarks);


        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Custom back Toolbar icon
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_bookmarks));


        // Bookmarks global section
        if (getIntent().getExtras() != null) {

            // When the extra is missing, the empty default fails to parse, the JSONException is
            // caught and no adapter is set.
            String formatted = getIntent().getExtras().getString("extra_bookmarks_xml", "");
            try {
                   arr_bookmarks = new ArrayList<>();
                    // Expected shape: an object with a "bookmarks" object holding a "bookmark"
                    // array of objects, each with "title" and "url".
                    JSONObject jsonRootObject = new JSONObject(formatted);

                    JSONObject bookmarksObj = jsonRootObject.getJSONObject("bookmarks");
                    JSONArray jsonDataset = bookmarksObj.getJSONArray("bookmark");
                    for (int i = 0; i < jsonDataset.length(); i++) {
                        LogUtils.i("viewBackup  url " + jsonDataset.getJSONObject(i).get("url") + " title "+ jsonDataset.getJSONObject(i).get("title"));
                        // bookmark is an inner class, so an instance of the outer bookmarks class
                        // is needed to create it.
                        bookmarks.bookmark bookmark = new bookmarks().new bookmark();
                        // A missing title or url key throws JSONException, which ends the loop and
                        // leaves the list without an adapter.
                        bookmark.setTitle(jsonDataset.getJSONObject(i).get("title").toString());
                        bookmark.setUrl(jsonDataset.getJSONObject(i).get("url").toString());
                        arr_bookmarks.add(bookmark);
                    }

                    // The adapter is attached only when at least one bookmark was parsed, so an
                    // empty array leaves the list view empty.
                    if(arr_bookmarks.size()>0 ){

                        bookmarksAdapter = new BookmarksAdapter(this,arr_bookmarks);
                        bookmarksAdapter.setBookmarksClicked(this);
                        binding.lvBookmarks.setAdapter(bookmarksAdapter);

                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The listed test devices receive test ads rather than live ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);
        // A stored purchase value of 1 hides the banner after the request has been made.
        if (Utils.getInstance(this).getInt("pref_purchase") == 1) {
            binding.adView1.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBookmarksClicked(int bookmarks_pos) {
        // Assumes the adapter passes a position inside arr_bookmarks; an out-of-range one throws.
        LogUtils.i("ViewBookmarksActivity onBookmarksClicked bookmarks_pos "+bookmarks_pos+" url "+arr_bookmarks.get(bookmarks_pos).getUrl());
        // Entries with a null or empty URL are ignored without feedback.
        if (arr_bookmarks.get(bookmarks_pos).getUrl() != null && !arr_bookmarks.get(bookmarks_pos).getUrl().equals("")) {
            Uri uri = Uri.parse(arr_bookmarks.get(bookmarks_pos).getUrl());
            // ACTION_VIEW lets any app that handles the URI open it. If none can, a toast says so.
            Intent openBookmark = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(openBookmark);
            } catch (ActivityNotFoundException e) {
                // The exception message is put into the error string so the toast says why nothing
                // opened.
                Toast.makeText(this, getString(R.string.error_somethingwentwrong, e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so every case below counts as handled unless the default case defers to
        // the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // CLEAR_TOP reuses an existing SettingsActivity in the task by clearing the
                // activities above it.
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                break;
            case R.id.action_remove_ads:
                // Purchase Dialog
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }


}
