/*
 * Reads an SMS backup XML file from a path given as an intent extra, converts it to JSON with
 * XmlToJson and maps it with Gson into a Messages object whose nested list holds the message
 * entries. Messages are folded into one row per address in first-seen order, and each row holds
 * the last message in file order for that address. The rows feed a ConversationsAdapter, and a tap
 * passes the file path, position and address to ViewMessagesActivity. Any failure while reading or
 * mapping is caught in one place and leaves no adapter set.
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

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import dev.env.backupmaster.adapters.ConversationsAdapter;
import dev.env.backupmaster.databinding.ActivityViewConversationsBinding;
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.utils.LogUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ViewConversationsActivity extends AppCompatActivity implements ConversationsAdapter.MessagesClicked {
    ActivityViewConversationsBinding binding;
    ConversationsAdapter conversationsAdapter;
    /**
     * Set from the mapped Messages object and null until then.
     */
    ArrayList<Messages.messages.message> arr_messages;
    /**
     * One message per address, in order of first appearance; its index is the adapter position.
     */
    ArrayList<Messages.messages.message> arr_conversations = new ArrayList<>();
    /**
     * Addresses kept in parallel with arr_conversations, so the same index refers to the same
     * conversation.
     */
    ArrayList<String> arr_conversations_temp = new ArrayList<>();
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_conversations);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_conversations));

        // Without extras no file is read, but the ad below still loads.
        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("extra_messages_xml_url");

            try {
                File file = new File(path);
                LogUtils.i("ViewConversationsActivity viewBackup  file path " + file.getAbsolutePath() + " file.exists() " + file.exists());
                InputStream inputStream = new FileInputStream(file);

                // forceList makes message a JSON array even when the file holds a single message,
                // so Gson can always map it into the list field.
                XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null)
                        .forceList("/messages/message")
                        .build();
                inputStream.close();
                String formatted = xmlToJson.toString();
                LogUtils.i("ViewConversationsActivity  formatted " + formatted);

                Gson gson = new Gson();

                Messages messages = gson.fromJson(formatted, Messages.class);

                // This expects a messages root with message children. Without them, Gson fails
                // or leaves these fields null, and the list stays empty.
                arr_messages = messages.messages.message;

                LogUtils.i("ViewConversationsActivity  arr_messages size " + arr_messages.size());

                for (int i = 0; i < arr_messages.size(); i++) {
                    LogUtils.i("MessagesActivity viewBackup arr_messages.get(i).getAddress() " + arr_messages.get(i).getAddress() + " arr_conversations " + Arrays.asList(arr_conversations));
                    // Rows are keyed by address alone, compared with equals. For addresses A, B, A
                    // the rows are [A, B], and A holds the third message.
                    if (!arr_conversations_temp.contains(arr_messages.get(i).getAddress())) {
                        LogUtils.i("MessagesActivity viewBackup if (!arr_messages.get(i).getAddress().equals(msg.getAddress())) " + arr_messages.get(i).getContent());
                        arr_conversations.add(arr_messages.get(i));
                        arr_conversations_temp.add(arr_messages.get(i).getAddress());
                    } else {
                        // The row keeps its position, and its message is replaced by the later one
                        // from the file.
                        arr_conversations.set(arr_conversations_temp.indexOf(arr_messages.get(i).getAddress()), arr_messages.get(i));
                    }
                }

                LogUtils.i("MessagesActivity viewBackup arr_conversations size " + arr_conversations.size());
                for (int i = 0; i < arr_conversations.size(); i++) {
                    LogUtils.i("MessagesActivity viewBackup arr_conversations content " + i + " " + arr_conversations.get(i).getContent() + " address " + arr_conversations.get(i).getAddress());
                }
                // With no messages nothing is bound and the list stays blank.
                if (arr_conversations.size() > 0) {
                    conversationsAdapter = new ConversationsAdapter(this, arr_conversations);
                    conversationsAdapter.setMessagesClicked(this);
                    binding.lvConversations.setAdapter(conversationsAdapter);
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_settings:
                startActivity(new Intent(ViewConversationsActivity.this, SettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.action_remove_ads:
                startActivity(new Intent(ViewConversationsActivity.this, PurchaseDialog.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMessagesClicked(int messages_pos) {
        // The position indexes arr_conversations, the list the adapter was built from.
        LogUtils.i("ViewConversationsActivity onMessagesClicked messages_pos " + messages_pos+" address "+arr_conversations.get(messages_pos).getAddress());
        Intent view_messages = new Intent(ViewConversationsActivity.this, ViewMessagesActivity.class);
        view_messages.putExtra("extra_messages_xml_url", path);
        // CLEAR_TOP finishes anything above an existing ViewMessagesActivity in the task.
        view_messages.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view_messages.putExtra("extra_conversations_pos", messages_pos);
        // The row's address is what ViewMessagesActivity receives to pick out the conversation.
        view_messages.putExtra("extra_conversations_selected_address", arr_conversations.get(messages_pos).getAddress());
        startActivity(view_messages);
    }
}
