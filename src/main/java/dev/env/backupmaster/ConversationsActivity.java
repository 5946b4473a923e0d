package dev.env.backupmaster;

import android.content.Intent;
import android.database.Cursor;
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

import com.google.gson.Gson;

import dev.env.backupmaster.adapters.ConversationsListAdapter;
import dev.env.backupmaster.databinding.ActivityConversationsBinding;
import dev.env.backupmaster.model.Sms;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists one row per address of the SMS provider, showing its last message, with a check box.
 * The backup button stores the checked addresses as a JSON array in pref_selected_conversations,
 * sets pref_conversation_clicked and returns RESULT_OK, so that MessagesActivity backs up only
 * those conversations.
 */
public class ConversationsActivity extends AppCompatActivity implements ConversationsListAdapter.MessagesClicked {
    ActivityConversationsBinding binding;
    ConversationsListAdapter conversationsListAdapter;
    ArrayList<Sms> arr_conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversations);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_conversations));

        // Oldest first, so the last message of an address replaces the earlier ones in its row.
        // A row keeps the place of its address's first message.
        Map<String, Sms> conversations = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/"), new String[]{"address", "body"}, null, null, "date");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                conversations.put(cursor.getString(0), new Sms(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        arr_conversations.addAll(conversations.values());
        conversationsListAdapter = new ConversationsListAdapter(this, arr_conversations);
        conversationsListAdapter.setMessagesClicked(this);
        binding.lvConversations.setAdapter(conversationsListAdapter);

        binding.btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> selected = new ArrayList<>();
                for (int i = 0; i < arr_conversations.size(); i++) {
                    if (arr_conversations.get(i).getIs_checked()) {
                        selected.add(arr_conversations.get(i).getAddress());
                    }
                }
                if (selected.size() == 0) {
                    Toast.makeText(ConversationsActivity.this, getString(R.string.err_no_conversations), Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.getInstance(ConversationsActivity.this).setString("pref_selected_conversations", new Gson().toJson(selected));
                Utils.getInstance(ConversationsActivity.this).setBoolean("pref_conversation_clicked", true);
                setResult(RESULT_OK);
                finish();
            }
        });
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
                startActivity(new Intent(ConversationsActivity.this, SettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.action_remove_ads:
                startActivity(new Intent(ConversationsActivity.this, PurchaseDialog.class)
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
    public void onMessagesClicked(int position) {

    }

    /**
     * The adapter has already stored the new state in the row's Sms; the backup button reads it.
     */
    @Override
    public void onMessagesClicked(int position, boolean is_checked) {
        LogUtils.i("ConversationsActivity onMessagesClicked position " + position + " is_checked " + is_checked);
    }
}
