/*
 * Shows a screen of promoted apps in a list, with an up arrow in the toolbar. onCreate pairs the
 * first five images, titles and install URLs by index into MyListModel entries and hands them,
 * with two random numbers, to ServerFragmentAdapter. A click on an item comes back through
 * onItemClicked, which opens a view intent for a link formatted from the play_rate_url string.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import dev.env.backupmaster.adapters.ServerFragmentAdapter;
import dev.env.backupmaster.databinding.ListviewAdBinding;
import dev.env.backupmaster.model.MyListModel;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;
import java.util.Random;

public class ListViewAdvAcitivity extends AppCompatActivity implements ServerFragmentAdapter.ServerItemClickInterface{
    ServerFragmentAdapter serveradapter;
    ArrayList<MyListModel> arrayList=new ArrayList<MyListModel>();
    private static final int PICK_APP = 1;
    ListviewAdBinding binding;
    FloatingActionButton fab;
    private ListView listView;
    /**
     * Parallel to images: index i of each array describes the same entry, and both arrays hold
     * seven items.
     */
    final String[] appTitles = {"QR & Barcode Scanner",
            "Battery Saver Pro 2016",
            "Heart Rate Monitor 2016 ",
            "30 Day Fitness Challenges",
            "Video to MP3 Converter",
            "Funny Face Changer",
            "Battery Saver HD & Task Killer "};

    Integer[] images = {
            R.drawable.barcode,
            R.drawable.batterypro,
            R.drawable.heart,
            R.drawable.fitness,
            R.drawable.videomp,
            R.drawable.funnyface,
            R.drawable.batteryhd};

    String[] URL;
    /**
     * Reassigned on every loop pass, so only the values from the last pass reach the adapter.
     */
    int randone, randtwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.listview_ad);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_moreapps));
        URL = getResources().getStringArray(R.array.arr_intallurl);

        // Uses only the first five of the seven entries. The arr_intallurl array must hold at
        // least five items, or URL[i] throws.
        for (int i = 0; i < 5; i++) {
            // getRandom(0, 7) yields 0 to 6, while getRandom(3, 4) always yields 3 because
            // nextInt(1) is 0.
            randone= getRandom(0, 7);
            randtwo= getRandom(3, 4);
            arrayList.add(new MyListModel(images[i], appTitles[i], URL[i]));
        }

        serveradapter = new ServerFragmentAdapter(this,randone,randtwo, arrayList);
        serveradapter.setRequestItemClickInterface(this);
        binding.adlist.setAdapter(serveradapter);

    }



    @Override
    public void onItemClicked(int position, String url) {

        LogUtils.e("Url List", " " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.play_rate_url,url)));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);

    }
    /**
     * When from is less than to, the result lies in [from, to). Otherwise it counts down from
     * from, so getRandom(5, 2) gives 5 minus 0 to 2, that is 3 to 5. Equal bounds make nextInt(0)
     * throw IllegalArgumentException.
     */
    public static int getRandom(int from, int to) {
        return from < to ? new Random().nextInt(Math.abs(to - from)) + from : from - new Random().nextInt(Math.abs(to - from));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;

    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

}
