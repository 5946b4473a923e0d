/*
 * Reads a call-log backup XML file whose path arrives as an intent extra, converts it to JSON with
 * XmlToJson and maps its call entries to call objects with Gson. The calls are folded into rows in
 * first-seen order. Each row holds the last call in file order for its key, and a running count is
 * stored as a string on the call itself. The rows feed a CalllogsListAdapter, and a tap passes the
 * file path, row key and name to ViewCalllogActivity, which parses the same file again. Menu, back
 * arrow and ad handling match the other viewer screens.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import dev.env.backupmaster.adapters.CalllogsListAdapter;
import dev.env.backupmaster.databinding.ActivityViewCalllogsBinding;
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.model.call;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists one row per distinct number (the formatted one, else the raw one) in a call-log backup
 * file, showing the last call for that number and a count. Tapping a row opens ViewCalllogActivity
 * for that number.
 */
public class ViewCalllogsActivity extends AppCompatActivity implements CalllogsListAdapter.CalllogsClicked {
    /**
     * Every parsed call, in file order. Rows hold references to these same objects, and setCount
     * writes into them.
     */
    ArrayList<call> arr_calllogs = new ArrayList<>();
    /**
     * One entry per key, in order of first appearance; its index is the adapter position that
     * onCalllogsClicked receives.
     */
    ArrayList<call> arr_calllogs_list = new ArrayList<>();
    /**
     * Key strings kept in parallel with arr_calllogs_list, so the same index means the same
     * number. Both lists must always be appended together, or indexOf would point at the wrong
     * row.
     */
    ArrayList<String> arr_calllogs_list_temp = new ArrayList<>();
    CalllogsListAdapter calllogslistadapter;
    ActivityViewCalllogsBinding binding;
    /**
     * Kept in a field so onCalllogsClicked can pass the same file on to the detail screen.
     */
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_calllogs);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The title is set before the extras are read, so it shows even when no file is given.
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_calllogs));

        if (getIntent().getExtras() != null) {
            // This screen reads extra_calllogs_xml_url, while the detail screen reads
            // extra_calllog_xml_url, which onCalllogsClicked sets.
            path = getIntent().getExtras().getString("extra_calllogs_xml_url");

            try {
                File file = new File(path);
                LogUtils.i("ViewConversationsActivity viewBackup  file path " + file.getAbsolutePath() + " file.exists() " + file.exists());
                InputStream inputStream = new FileInputStream(file);

                // build() parses the stream, so the stream is closed after it and the JSON text is
                // then read from toString().
                XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null)
                        .forceList("/container/entry/forcedlist")
                        .build();
                inputStream.close();
                String formatted = xmlToJson.toString();
                LogUtils.i("ViewConversationsActivity  formatted " + formatted);

                Gson gson = new Gson();
                Messages messages = gson.fromJson(formatted, Messages.class);

                try {
                    JSONObject xmlJSONObj = new JSONObject(formatted);
                    // ViewCalllogActivity repeats this same parse, so any change to how the file
                    // is read must be made in both places for the rows and the detail lists to
                    // agree.
                    JSONObject xmlJSONObjCalls = xmlJSONObj.optJSONObject("calls");
                    if (xmlJSONObjCalls.has("call")) {// a single call is an object, several are an array
                        JSONObject xmlJSONObjCall = xmlJSONObjCalls.optJSONObject("call");
                        if (xmlJSONObjCall != null) {
                            // Single-call case: the one object becomes the only entry.
                            call callogs = gson.fromJson(xmlJSONObjCall.toString(), call.class);
                            Log.i("calendar xml size ", "else size  " + callogs.getFormatted_number());
                            arr_calllogs.add(callogs);
                        } else {
                            JSONArray xmlJSONObjCallArr = xmlJSONObjCalls.optJSONArray("call");
                            Log.i("calendar xml size ", "else size  " + xmlJSONObjCallArr.length());
                            // Several calls: Gson maps the array element by element into call
                            // objects.
                            List<call> callogs = Arrays.asList(gson.fromJson(xmlJSONObjCallArr.toString(), call[].class));
                            for (int i = 0; i < callogs.size(); i++) {
                                Log.i("calendar xml size ", " size  " + callogs.get(i).getFormatted_number());
                            }
                            arr_calllogs.addAll(callogs);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                LogUtils.i("ViewConversationsActivity  arr_calllogs size " + arr_calllogs.size());

                // The grouping key is the address ViewCalllogActivity matches by: formatted_number
                // when non-empty, else the raw number. contains and indexOf compare with equals.
                int call_logs_count = 0;
                // call_logs_count is 1 on a new key and the key's row count plus one on each repeat
                // of it. For example, numbers A, A, B, A give counts 1, 2, 1, 3, and row A ends
                // with count 3.
                for (int i = 0; i < arr_calllogs.size(); i++) {
                    LogUtils.i("MessagesActivity viewBackup arr_calllogs.get(i).getAddress() " + arr_calllogs.get(i).getFormatted_number() + " arr_calllogs_list " + Arrays.asList(arr_calllogs_list));
                    // A call with formatted "" and number "555" gets key "555". Calls that share a
                    // raw number but carry different formatted numbers produce separate rows.
                    String address = (arr_calllogs.get(i).getFormatted_number() != null && !arr_calllogs.get(i).getFormatted_number().equals("")) ? arr_calllogs.get(i).getFormatted_number() : arr_calllogs.get(i).getNumber();
                    if (!arr_calllogs_list_temp.contains(address)) {
                        LogUtils.i("MessagesActivity viewBackup if (!arr_calllogs.get(i).getAddress().equals(msg.getAddress())) " + arr_calllogs.get(i).getType());
                        call_logs_count=1;
                        // A new row starts with count "1" stored on the call itself.
                        arr_calllogs.get(i).setCount(String.valueOf(call_logs_count));
                        arr_calllogs_list.add(arr_calllogs.get(i));
                        arr_calllogs_list_temp.add(address);
                    } else {
                        int row = arr_calllogs_list_temp.indexOf(address);
                        // The previous count is read from the row's current call, because the row
                        // is replaced each time and the count has to move along to the newer call.
                        // parseInt works because every row's count was written by setCount in this
                        // loop.
                        call_logs_count = Integer.parseInt(arr_calllogs_list.get(row).getCount()) + 1;
                        arr_calllogs.get(i).setCount(String.valueOf(call_logs_count));
                        // The row keeps its first-seen position but now shows the last call in
                        // file order for that key.
                        arr_calllogs_list.set(row, arr_calllogs.get(i));
                    }
                }

                LogUtils.i("MessagesActivity viewBackup arr_calllogs_list size " + arr_calllogs_list.size());
                for (int i = 0; i < arr_calllogs_list.size(); i++) {
                    LogUtils.i("MessagesActivity viewBackup arr_calllogs_list content " + i + " " + arr_calllogs_list.get(i).getType() + " address " + arr_calllogs_list.get(i).getFormatted_number());
                }

                // With no calls nothing is bound and the list stays blank.
                if (arr_calllogs_list.size() > 0) {
                    calllogslistadapter = new CalllogsListAdapter(this, arr_calllogs_list);
                    calllogslistadapter.setCalllogsClicked(this);
                    binding.lvCalllogsList.setAdapter(calllogslistadapter);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        // The ad loads on every create, with or without a file.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);
        if (Utils.getInstance(this).getInt("pref_purchase") == 1) {// hide ads once purchased
            binding.adView1.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same inner menu as the other viewer screens; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_settings:
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // SettingsActivity in the task, this one included.
                startActivity(new Intent(ViewCalllogsActivity.this, SettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            case R.id.action_remove_ads:
                startActivity(new Intent(ViewCalllogsActivity.this, PurchaseDialog.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            // The home id is the toolbar's up arrow, handled like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onCalllogsClicked(int calllogs_pos) {
        // calllogs_pos indexes arr_calllogs_list, which is the list the adapter was built from.
        LogUtils.i("ViewConversationsActivity onMessagesClicked messages_pos " + calllogs_pos+" address "+arr_calllogs_list.get(calllogs_pos).getFormatted_number());
        // CLEAR_TOP finishes anything above an existing ViewCalllogActivity in the task before the
        // new details are shown.
        Intent view_calllog = new Intent(ViewCalllogsActivity.this, ViewCalllogActivity.class);
        view_calllog.putExtra("extra_calllog_xml_url", path);
        // The position is in this grouped list; the detail screen only logs it and selects calls
        // by address.
        view_calllog.putExtra("extra_calllogs_pos", calllogs_pos);
        view_calllog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The address sent uses the same preference ViewCalllogActivity uses to match calls:
        // formatted number, else raw number, which is also the row's key.
        if (arr_calllogs_list.get(calllogs_pos).getFormatted_number() != null && !arr_calllogs_list.get(calllogs_pos).getFormatted_number().equals("")){
            view_calllog.putExtra("extra_calllogs_selected_address", arr_calllogs_list.get(calllogs_pos).getFormatted_number());
        }else{
            view_calllog.putExtra("extra_calllogs_selected_address", arr_calllogs_list.get(calllogs_pos).getNumber());
        }
        // A null or empty name is replaced by the unknown string, which ViewCalllogActivity
        // recognises and then titles the screen by the address instead.
        if (arr_calllogs_list.get(calllogs_pos).getName() != null && !arr_calllogs_list.get(calllogs_pos).getName().equals("")){
            view_calllog.putExtra("extra_calllogs_selected_name", arr_calllogs_list.get(calllogs_pos).getName());
        }else{
            view_calllog.putExtra("extra_calllogs_selected_name", getString(R.string.str_unknown));
        }
        startActivity(view_calllog);
    }


}
