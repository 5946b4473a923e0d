/*
 * Shows one conversation from an SMS backup file. onCreate reads the file path and the chosen
 * address from the intent and converts the XML to JSON with XmlToJson. It forces /messages/message
 * to be a list, maps the JSON onto the Messages model with Gson, and keeps only the messages whose
 * address equals the chosen one. The matching messages feed a MessagesAdapter, with this activity
 * as its click listener. Any exception while parsing is printed, and the list is left without an
 * adapter. Ads and the options menu work as in the other viewer screens.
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
import com.google.gson.Gson;

import dev.env.backupmaster.adapters.MessagesAdapter;
import dev.env.backupmaster.databinding.ActivityViewMessagesBinding;
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows, in file order, every message of a backup file whose address is the one chosen in
 * ViewConversationsActivity. A file that is not an SMS backup leaves the list empty.
 */
public class ViewMessagesActivity extends AppCompatActivity implements MessagesAdapter.MessagesClicked {
    ActivityViewMessagesBinding binding;
    MessagesAdapter messagesAdapter;
    /**
     * Every message in the file, as Gson built it.
     */
    ArrayList<Messages.messages.message> arr_messages;
    /**
     * Messages of the selected address only, in file order; the adapter shows this list.
     */
    ArrayList<Messages.messages.message> arr_conversation = new ArrayList<>();
    /**
     * path starts as "" and keeps that value when the intent has no extras.
     */
    String path = "", selected_address;
    /**
     * Read from the intent and only logged.
     */
    int selected_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_messages);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("extra_messages_xml_url");
            selected_address = getIntent().getExtras().getString("extra_conversations_selected_address");
            selected_pos = getIntent().getExtras().getInt("extra_conversations_pos");
            // The concatenation turns a null address into the text "null".
            binding.toolBar.tvTitle.setText("" + selected_address);
            LogUtils.i("ViewMessagesActivity  selected_address " + selected_address + " selected_pos " + selected_pos);

            try {
                File file = new File(path);
                InputStream inputStream = new FileInputStream(file);
                // forceList makes even a single message come out as a JSON array, which Gson needs
                // to fill the ArrayList; without it, one message would be a plain object.
                XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null)
                        .forceList("/messages/message")
                        .build();
                // When the file has no messages element, the field is null and the next line
                // throws into the catch, so nothing is shown.
                Messages messages = new Gson().fromJson(xmlToJson.toString(), Messages.class);
                arr_messages = messages.messages.message;

                // A message without an address belongs to the conversation sent with a null
                // address, as ViewConversationsActivity groups them.
                for (int i = 0; i < arr_messages.size(); i++) {
                    String address = arr_messages.get(i).getAddress();
                    // Null-safe match: a null address matches only a null selection, and "123"
                    // matches only "123".
                    if (address == null ? selected_address == null : address.equals(selected_address)) {
                        arr_conversation.add(arr_messages.get(i));
                    }
                }
                LogUtils.i("ViewMessagesActivity arr_conversation size " + arr_conversation.size());
                // The adapter is set only when at least one message matched; otherwise the list
                // view keeps no adapter.
                if (arr_conversation.size() > 0) {
                    messagesAdapter = new MessagesAdapter(this, arr_conversation);
                    messagesAdapter.setMessagesClicked(this);
                    binding.lvMessages.setAdapter(messagesAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled case returns true at once; other items go to the superclass.
        switch (item.getItemId()) {

            case R.id.action_settings:
                startActivity(new Intent(ViewMessagesActivity.this, SettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.action_remove_ads:
                startActivity(new Intent(ViewMessagesActivity.this, PurchaseDialog.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Messages open nothing further.
     */
    @Override
    public void onMessagesClicked(int messages_pos) {

    }
}
