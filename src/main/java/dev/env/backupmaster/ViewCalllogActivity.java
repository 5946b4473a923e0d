/*
 * Shows every call in a call-log backup file that belongs to one number, which
 * ViewCalllogsActivity passes in along with the file path and a display name. onCreate reads the
 * XML file and converts it to JSON with XmlToJson. Gson then maps the call entries to call
 * objects, and only those whose formatted number, or raw number when the formatted one is empty,
 * equals the selected address are kept. The kept calls feed a CalllogAdapter, and two buttons
 * start a phone call or an SMS to the same address. The toolbar menu opens settings or the
 * purchase screen, and the ad banner is hidden once the purchase flag is set.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import dev.env.backupmaster.adapters.CalllogAdapter;
import dev.env.backupmaster.databinding.ActivityViewCalllogBinding;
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

public class ViewCalllogActivity extends AppCompatActivity implements CalllogAdapter.CalllogsClicked {
    /**
     * Filled in onCreate from the inflated layout, and every view access in this class goes
     * through it.
     */
    ActivityViewCalllogBinding binding;
    CalllogAdapter calllogAdapter;
    /**
     * Holds every call parsed from the file, before it is narrowed to the selected number.
     */
    ArrayList<call> arr_calllog = new ArrayList<>();
    /**
     * The number this screen is about: it is compared with equals against each call's number and
     * built into the tel: and sms: URIs. It becomes null if the extra is missing.
     */
    String selected_address = "";
    String selected_name = "";
    /**
     * Read from the extras and only written to the log here.
     */
    int selected_pos= 0;
    /**
     * Location of the backup XML file, taken from the extra_calllog_xml_url extra that
     * ViewCalllogsActivity sets.
     */
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come first, because binding.toolBar and the other views exist only after
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_calllog);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted white with SRC_ATOP, so its shape is kept and only its colour
        // changes.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Without extras no file is read and no click listeners are set, so the list and both
        // buttons stay inactive while the ad still loads.
        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("extra_calllog_xml_url");
            selected_address = getIntent().getExtras().getString("extra_calllogs_selected_address");
            selected_name = getIntent().getExtras().getString("extra_calllogs_selected_name");
            // The header views are only written when the extra is non-empty; otherwise they keep
            // the text from the layout.
            if (selected_address != null && !selected_address.equals("")) {
                binding.tvCallerNumber.setText("" + selected_address);
            }
            if (selected_name != null && !selected_name.equals("")) {
                binding.tvCallerName.setText("" + selected_name);
            }
            // The title prefers the name, unless it is the unknown placeholder that
            // ViewCalllogsActivity sends for calls without a name. It then falls back to the
            // address, and if both are empty tvTitle keeps its layout text.
            if (selected_name != null && !selected_name.equals("") && !selected_name.equals(getString(R.string.str_unknown))) {
                binding.toolBar.tvTitle.setText(selected_name);
            }else if (selected_address != null && !selected_address.equals("")){
                binding.toolBar.tvTitle.setText(selected_address);
            }
            // getInt returns 0 when the key is absent.
            selected_pos = getIntent().getExtras().getInt("extra_calllogs_pos");
            LogUtils.i("ViewCalllogActivity  selected_address "+selected_address);
            LogUtils.i("ViewCalllogActivity  selected_pos "+selected_pos);

            try {
                File file = new File(path);
                LogUtils.i("ViewCalllogActivity viewBackup  file path "+file.getAbsolutePath()+" file.exists() "+file.exists());
                // A missing file throws FileNotFoundException, an IOException, so the outer catch
                // skips the whole list setup. The button listeners below are still attached.
                InputStream inputStream = new FileInputStream(file);

                // build() parses the stream, so the stream is closed only after it, and the JSON
                // text is then taken from toString().
                XmlToJson xmlToJson = new XmlToJson.Builder(inputStream,null)
                        .forceList("/container/entry/forcedlist")
                        .build();
                inputStream.close();
                String formatted = xmlToJson.toString();
                LogUtils.i("ViewCalllogActivity  formatted "+formatted);

                Gson gson = new Gson();
                // Any parse problem is caught here and arr_calllog keeps what was already added. A
                // file with no calls element makes xmlJSONObjCalls null, so the has() call
                // throws, lands here, and the list stays empty.
                try {
                    // The converted document is expected to hold a calls object that wraps the
                    // call entries.
                    JSONObject xmlJSONObj = new JSONObject(formatted);
                    JSONObject xmlJSONObjCalls = xmlJSONObj.optJSONObject("calls");
                    if (xmlJSONObjCalls.has("call")) {// a single call is an object, several are an array
                        // optJSONObject returns null when call holds an array rather than an
                        // object, which routes the parse to the array branch.
                        JSONObject xmlJSONObjCall = xmlJSONObjCalls.optJSONObject("call");
                        if (xmlJSONObjCall != null) {
                            call callogs = gson.fromJson(xmlJSONObjCall.toString(), call.class);
                            Log.i("calendar xml size ", "else size  " + callogs.getFormatted_number());
                            arr_calllog.add(callogs);
                        } else {
                            JSONArray xmlJSONObjCallArr = xmlJSONObjCalls.optJSONArray("call");
                            Log.i("calendar xml size ", "else size  " + xmlJSONObjCallArr.length());
                            // Gson maps each array element to a call by field name. Arrays.asList
                            // gives a fixed-size view, which addAll copies into arr_calllog.
                            List<call> callogs = Arrays.asList(gson.fromJson(xmlJSONObjCallArr.toString(), call[].class));
                            for (int i = 0; i < callogs.size(); i++) {
                                Log.i("calendar xml size ", " size  " + callogs.get(i).getFormatted_number());
                            }
                            arr_calllog.addAll(callogs);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                LogUtils.i("ViewCalllogActivity  arr_calllog size "+arr_calllog.size());

                // Example with selected_address "555": a call with formatted "555" is kept, and so
                // is one with formatted "" and number "555". A call with formatted "+1 555" and
                // number "555" is dropped, because the formatted number wins whenever it is
                // non-empty.
                ArrayList<call> arr_caller_calls = new ArrayList<>();
                for (int i = 0; i < arr_calllog.size(); i++) {
                    // The formatted-first rule must match the key ViewCalllogsActivity groups rows
                    // by; otherwise a tapped row could open an empty list.
                    if (arr_calllog.get(i).getFormatted_number() != null && !arr_calllog.get(i).getFormatted_number().equals("")) {
                        if (arr_calllog.get(i).getFormatted_number().equals(selected_address)) {
                            arr_caller_calls.add(arr_calllog.get(i));
                        }
                    }else{
                        if (arr_calllog.get(i).getNumber().equals(selected_address)) {
                            arr_caller_calls.add(arr_calllog.get(i));
                        }
                    }

                }

                LogUtils.i("MessagesActivity viewBackup arr_conversations size "+arr_caller_calls.size());
                for (int i = 0; i < arr_caller_calls.size(); i++) {
                    LogUtils.i("MessagesActivity viewBackup arr_conversations content "+i+" "+arr_caller_calls.get(i).getType()+" address "+arr_caller_calls.get(i).getFormatted_number());
                }
                // With no matching call no adapter is set and the list stays blank.
                if (arr_caller_calls.size()>0) {
                    calllogAdapter = new CalllogAdapter(this, arr_caller_calls);
                    // Taps are reported to onCalllogsClicked, which does nothing in this class.
                    calllogAdapter.setCalllogsClicked(this);
                    binding.lvCalllogs.setAdapter(calllogAdapter);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            binding.lyCalllogCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL places the call directly instead of opening the dialer. It needs
                    // the CALL_PHONE permission, and without it startActivity throws a
                    // SecurityException.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + selected_address));
                    startActivity(callIntent);
                }
            });
            binding.lyCalllogSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the
                    // number, with no text filled in.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("sms:"+selected_address));
                    startActivity(sendIntent);
                }
            });

        }

        // The ad request is built and loaded on every create, whether or not extras were given.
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
        // Inflates the menu shared by the inner screens; returning true makes it show.
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.action_settings:
                // With FLAG_ACTIVITY_CLEAR_TOP, if SettingsActivity is already in the task, every
                // activity above it, this one included, is finished.
                startActivity(new Intent(ViewCalllogActivity.this,SettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            case R.id.action_remove_ads:
                startActivity(new Intent(ViewCalllogActivity.this,PurchaseDialog.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            // The home id is the toolbar's up arrow, which behaves here like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tap callback required by CalllogAdapter.CalllogsClicked; it is empty, so tapping a call row
     * has no effect.
     */
    @Override
    public void onCalllogsClicked(int calllogs_pos) {

    }
}
