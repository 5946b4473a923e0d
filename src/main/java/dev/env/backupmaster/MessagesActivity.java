package dev.env.backupmaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialogAd;

import com.google.gson.Gson;

import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.adapters.ContactOptionsAdapter;
import dev.env.backupmaster.databinding.ActivityMessagesBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.ExportTask;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.parser.ImportTask;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that lists the SMS backup options, as CallLogsActivity does for call logs. Option 1
 * opens ConversationsActivity and, when it returns, backs up only the conversations chosen there.
 */
public class MessagesActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked {

    Handler handler;
    ActivityMessagesBinding binding;
    String messages_count;
    String[] messages_options_title;
    int[] messages_options_image_id;
    ContactOptionsAdapter contactOptionsAdapter;
    public BackupFilesListAdapter listAdapter;
    private Exporter.ExporterInfos exporterInfos;
    private ProgressDialog exportDialog, importDialog;
    private String sdcard_path;
    ProgressDialog mProgressDialog;
    /**
     * Request codes for the pickers; viewBackup uses REQUEST_VIEW, REQUEST_RESTORE_MESSAGES and
     * REQUEST_SEND_CLOUD as modes too, and MODE_STATUS to refresh the backup status line.
     */
    protected static final int REQUEST_VIEW = 0;
    protected static final int REQUEST_CONVERSATIONS = 1;
    protected static final int REQUEST_RESTORE_MESSAGES = 2;
    protected static final int REQUEST_DELETE_BACKUP = 4;
    protected static final int MODE_STATUS = 5;
    protected static final int REQUEST_SEND_CLOUD = 6;
    static final Uri SMS_URI = Uri.parse("content://sms/");
    /**
     * The messages of the file readMessages read last.
     */
    ArrayList<Messages.messages.message> arr_messages = new ArrayList<>();
    String messages_last_backup;
    SimpleDateFormat simpleDateFormat;
    String date_format = "dd/MM/yyyy hh:mm";
    File restore_file;
    String file_name_starts = "messages_";
    AlertBackupCloudBinding alertBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_messages);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_messages));
        if (getIntent().getExtras() != null) {
            messages_count = getIntent().getExtras().getString("extra_messages_count");
            messages_last_backup = getIntent().getExtras().getString("extra_messages_last_backup");
        }
        simpleDateFormat = new SimpleDateFormat(date_format);
        handler = new Handler();
        initViews();
        // A backup of selected conversations ends with its own action; both get the same dialogs.
        IntentFilter backup_filter = new IntentFilter("broadcast_messages_backup");
        backup_filter.addAction("broadcast_messages_conversations_backup");
        registerReceiver(receiver, backup_filter);
        registerReceiver(import_receiver, new IntentFilter("broadcast_messages_restore"));
    }

    /**
     * Offers to send a freshly written backup to Drive, to another app, or nowhere.
     */
    public void dialogViewBinding(final String file_path) {
        LogUtils.i("MessagesActivity dialogViewBinding file_path " + file_path);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MessagesActivity.this);
                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(MessagesActivity.this), R.layout.alert_backup_cloud, null, false);
                dialogBuilder.setView(alertBinding.getRoot());
                final AlertDialog alertDialog = dialogBuilder.create();
                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (Utils.isOnline()) {
                            sendToDrive(file_path);
                        } else {
                            Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertBinding.btnSendOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(file_path);
                        if (file.exists()) {
                            alertDialog.dismiss();
                            if (Utils.isOnline()) {
                                sendToOthers(file);
                            } else {
                                Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                alertBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }, 500);
    }

    /**
     * Into the stored Drive folder, or through CreateFolderActivity when none is stored yet.
     */
    private void sendToDrive(String path) {
        String folder_id = Utils.getInstance(this).getString("pref_drive_folder_id");
        Intent drive_intent = new Intent(this, (folder_id != null && !folder_id.equals("")) ? CreateFolderInFolderActivity.class : CreateFolderActivity.class);
        drive_intent.putExtra("extra_drive_folder_type", "create");
        drive_intent.putExtra("extra_backup_file_path", path);
        if (folder_id == null || folder_id.equals("")) {
            drive_intent.putExtra("extra_connect_drive_settings", false);
        }
        startActivity(drive_intent);
    }

    private void sendToOthers(File file) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        sendIntent.setType("text/xml");
        startActivity(sendIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.action_remove_ads:
                Intent intent1 = new Intent(this, PurchaseDialog.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    public void initViews() {
        // Position 2 is the section row: image id 0 and no case in onOptionsClicked.
        messages_options_title = getResources().getStringArray(R.array.arr_messages_options_title);
        messages_options_image_id = new int[]{R.drawable.ic_backup_all, R.drawable.ic_sms, 0, R.drawable.ic_restore, R.drawable.ic_view_backup, R.drawable.ic_send_cloud, R.drawable.ic_delete_backups, R.drawable.ic_delete_all_messages};
        contactOptionsAdapter = new ContactOptionsAdapter(this, messages_options_title, messages_options_image_id);
        contactOptionsAdapter.setOptionsClicked(this);
        binding.lvMessagesOptions.setAdapter(contactOptionsAdapter);

        exporterInfos = Exporter.getExporterInfos(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        listAdapter = new BackupFilesListAdapter(this, preferences);

        if (messages_count != null && !messages_count.equals("")) {
            binding.tvMessagesCount.setText(getString(R.string.lbl_top_messages) + " " + messages_count);
        }
        if (messages_last_backup != null && !messages_last_backup.equals("")) {
            viewBackup(messages_last_backup, MODE_STATUS);
        } else {
            binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
    }

    private void checkProgressDialog(ProgressDialog pd) {
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setMax(100);
        pd.setMessage("");
    }

    /**
     * Runs the export at once unless the exporter reports it may be incomplete and the user has
     * not hidden such warnings; then it asks first.
     */
    private void checkExportTaskForIncompleteData(final ExportTask exportTask) {
        final Exporter exporter = exportTask.getExporter();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (settings.getBoolean("hideincompletedatawarnings", false) || !exporter.maybeIncomplete()) {
            exportTask.execute();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(getString(R.string.warning_incompletedata_export, exporter.getIncompleteDataNames(this)));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    exportTask.execute();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Backs up the SMS provider: every message, or with pref_conversation_clicked only the
     * conversations stored in pref_selected_conversations.
     */
    private void backupMessages() {
        if (exportDialog == null) {
            exportDialog = new ProgressDialog(this);
        }
        Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", false);
        checkProgressDialog(exportDialog);
        checkExportTaskForIncompleteData(new ExportTask(exportDialog, listAdapter, exporterInfos.ids[2]));
    }

    /**
     * Options 3 to 6 open the same picker of messages backups; the request code decides what
     * onActivityResult does with the chosen file.
     */
    private void pickBackup(int requestCode) {
        Intent intent = new Intent(getBaseContext(), FileDialog.class);
        intent.putExtra("START_PATH", Utils.getInstance(this).getString("perf_backup_folder"));
        intent.putExtra("CAN_SELECT_DIR", true);
        intent.putExtra("extra_file_name_starts", file_name_starts);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onOptionsClicked(int options_pos) {
        LogUtils.i("MessagesActivity onOptionsClicked options_pos " + options_pos);
        switch (options_pos) {
            case 0:
                Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_conversation_clicked", false);
                backupMessages();
                break;
            case 1:
                startActivityForResult(new Intent(this, ConversationsActivity.class), REQUEST_CONVERSATIONS);
                break;
            case 3:
                pickBackup(REQUEST_RESTORE_MESSAGES);
                break;
            case 4:
                pickBackup(REQUEST_VIEW);
                break;
            case 5:
                if (Utils.isOnline()) {
                    pickBackup(REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                pickBackup(REQUEST_DELETE_BACKUP);
                break;
            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.alert_delete_messages));
                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Cursor managedCursor = getContentResolver().query(SMS_URI, null, null, null, null);
                        if (managedCursor != null) {
                            if (managedCursor.moveToNext()) {
                                deleteMessages();
                            }
                            managedCursor.close();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Acts on an SMS backup by mode. Restore and the status line read its messages into
     * arr_messages; a file that is not an SMS backup leaves it empty.
     */
    public void viewBackup(final String path, int mode) {
        LogUtils.i("MessagesActivity viewBackup path " + path + " mode " + mode);
        if (mode == REQUEST_VIEW) {
            Intent view_messages = new Intent(this, ViewConversationsActivity.class);
            view_messages.putExtra("extra_messages_xml_url", path);
            view_messages.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(view_messages);
        } else if (mode == REQUEST_RESTORE_MESSAGES) {
            readMessages(path);
            if (importDialog == null) {
                importDialog = new ProgressDialog(this);
                importDialog.setCancelable(false);
            }
            checkProgressDialog(importDialog);
            restore_file = new File(path);
            Utils.getInstance(this).setString("pref_restore_clicked", "messages");
            new ImportTask(importDialog, restore_file, arr_messages.size()).execute();
        } else if (mode == MODE_STATUS) {
            readMessages(path);
            File backup_file = new File(path);
            if (backup_file.exists()) {
                binding.tvBackupStatus.setText("(" + arr_messages.size() + ")" + simpleDateFormat.format(new Date(backup_file.lastModified())));
            }
        } else if (mode == REQUEST_SEND_CLOUD) {
            AlertDialog.Builder cloud_builder = new AlertDialog.Builder(this);
            cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        sendToDrive(path);
                    } else if (which == 1 && new File(path).exists()) {
                        sendToOthers(new File(path));
                    }
                }
            });
            cloud_builder.create().show();
        }
    }

    private void readMessages(String path) {
        arr_messages = new ArrayList<>();
        try {
            InputStream inputStream = new FileInputStream(new File(path));
            XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null).forceList("/messages/message").build();
            Messages messages = new Gson().fromJson(xmlToJson.toString(), Messages.class);
            arr_messages.addAll(messages.messages.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("MessagesActivity readMessages arr_messages size " + arr_messages.size());
    }

    /**
     * Removes every SMS off the main thread while the progress dialog is shown, then resets the
     * count line to 0.
     */
    public void deleteMessages() {
        mProgressDialog.setMessage(getString(R.string.msg_delete_messages));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                getContentResolver().delete(SMS_URI, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();
                Toast.makeText(MessagesActivity.this, getString(R.string.del_messages_success), Toast.LENGTH_SHORT).show();
                binding.tvMessagesCount.setText(getString(R.string.lbl_top_messages) + " 0");
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CONVERSATIONS) {
            backupMessages();
            return;
        }
        sdcard_path = data.getExtras().getString("RESULT_PATH");
        LogUtils.i("MessagesActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
        if (sdcard_path == null || sdcard_path.equals("")) {
            Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_DELETE_BACKUP) {
            File file = new File(sdcard_path);
            if (file.exists()) {
                file.delete();
                Toast.makeText(this, getString(R.string.delete_backup_success), Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else {
                    MediaScannerConnection.scanFile(this, new String[]{sdcard_path}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                }
            }
        } else {
            viewBackup(sdcard_path, requestCode);
        }
    }

    /**
     * Called when a restore finishes: the count line shows the messages now in the provider, and
     * the completion dialog follows.
     */
    BroadcastReceiver import_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor cursor = getContentResolver().query(SMS_URI, null, null, null, null);
            if (cursor != null) {
                binding.tvMessagesCount.setText(getString(R.string.lbl_top_messages) + " " + cursor.getCount());
                cursor.close();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(MessagesActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_restore_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            }, 100);
        }
    };

    /**
     * Called when a backup finishes: the completion dialog, then the send dialog if upload_backup
     * is on; the status line is refreshed from the new file.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String last_backup_pref = Utils.getInstance(context).getString("pref_messages_lastbackup_url");
            LogUtils.i("MessagesActivity receiver onReceive " + intent.getAction() + " last_backup_pref " + last_backup_pref);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(MessagesActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    if (Utils.getInstance(MessagesActivity.this).getBoolean("upload_backup")) {
                                        dialogViewBinding(last_backup_pref);
                                    }
                                }
                            }).show();
                }
            }, 100);
            if (last_backup_pref != null && !last_backup_pref.equals("")) {
                viewBackup(last_backup_pref, MODE_STATUS);
            } else {
                binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(import_receiver);
    }
}
