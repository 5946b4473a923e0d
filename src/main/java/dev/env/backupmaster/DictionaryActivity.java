/*
 * Drives the user-dictionary screen: it backs up, restores, views, shares and deletes backups of
 * the device's UserDictionary words, and can clear the whole dictionary. Taps on the options list
 * arrive in onOptionsClicked. Backups run through an ExportTask, while the other options open
 * FileDialog and receive the chosen path in onActivityResult. That method passes the request code
 * to viewBackup, which also uses it as its mode. viewBackup parses the chosen XML file into
 * arr_words, the list that restoreDictionary and import_receiver later read. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, show completion dialogs and
 * refresh the count and status labels.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.provider.UserDictionary;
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

import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.adapters.ContactOptionsAdapter;
import dev.env.backupmaster.databinding.ActivityDictionaryBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.ExportTask;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.model.words;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OptionsClicked so that the options-list adapter reports each tap back to
 * onOptionsClicked as a row position.
 */
public class DictionaryActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked {
    ActivityDictionaryBinding binding;
    /**
     * Replaced with a fresh inflation each time dialogViewBinding shows its dialog, so it only
     * ever refers to the latest share dialog.
     */
    AlertBackupCloudBinding alertBinding;
    /**
     * Parallel to dictionary_options_image_id: the row at index i shows title i and image i.
     */
    String[] dictionary_options_title;
    int[] dictionary_options_image_id;
    ContactOptionsAdapter contactOptionsAdapter;
    public BackupFilesListAdapter listAdapter;
    /**
     * Loaded in initViews; onOptionsClicked uses entry ids[3] to build the export task.
     */
    private Exporter.ExporterInfos exporterInfos;
    /**
     * Codes 0, 2 and 6 also serve as viewBackup modes (view, restore, share). onActivityResult
     * handles REQUEST_DELETE_BACKUP itself and never passes it to viewBackup, where 4 means a
     * status update.
     */
    protected static final int REQUEST_VIEW = 0;
    protected static final int REQUEST_RESTORE_DICTIONARY = 2;
    protected static final int REQUEST_DELETE_BACKUP = 4;
    protected static final int REQUEST_SEND_CLOUD = 6;

    /**
     * Created on the first backup tap and reused afterwards; checkProgressDialog resets it before
     * each run.
     */
    private ProgressDialog exportDialog;
    /**
     * The last path that FileDialog returned through onActivityResult.
     */
    private String sdcard_path;
    /**
     * Rebuilt by every viewBackup call. restoreDictionary inserts from it, and import_receiver
     * reads its size.
     */
    ArrayList<words.word> arr_words;
    /**
     * Created in onCreate after initViews, so only code that runs after onCreate, such as
     * dialogViewBinding, may post to it.
     */
    Handler handler;
    /**
     * Shared by the delete and restore background tasks. It is created non-cancelable at the end
     * of initViews, so each task can only close it when it finishes.
     */
    ProgressDialog mProgressDialog;
    SimpleDateFormat simpleDateFormat;
    /**
     * "hh" is the 12-hour field, so the AM/PM marker tells 14:05 ("02:05 PM") from 02:05.
     */
    String date_format = "dd/MM/yyyy hh:mm a";
    /**
     * Both come from the launching intent's extras: a display string for the word count, and the
     * file path of the last backup.
     */
    String dictionary_count, dictionary_last_backup;

    /**
     * Sent to FileDialog as extra_file_name_starts with every file-picking request.
     */
    String file_name_starts = "dictionary_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must be set before any call below, because initViews and both receivers reach
        // views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dictionary);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tints the stock back arrow white with SRC_ATOP, which keeps its shape and replaces its
        // color.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_dictionary));

        // Without extras both fields stay null, and initViews then shows the never-backed-up label
        // and no count.
        if (getIntent().getExtras() != null) {
            dictionary_count = getIntent().getExtras().getString("extra_dictionary_count");
            dictionary_last_backup = getIntent().getExtras().getString("extra_dictionary_last_backup");
        }
        // Uses the default locale, so the AM/PM marker in the status label follows the device
        // language.
        simpleDateFormat = new SimpleDateFormat(date_format);

        // Runs before the receivers are registered, so the first status label comes from the
        // intent extras and not from a broadcast.
        initViews();
        handler = new Handler();
        // Each receiver must be unregistered in onDestroy; the two action names match the
        // broadcasts this activity listens for.
        registerReceiver(receiver, new IntentFilter("broadcast_dictionary_backup"));
        registerReceiver(import_receiver, new IntentFilter("broadcast_dictionary_restore"));
    }

    /**
     * Opens the share dialog for a finished backup at file_path. The build is delayed 500 ms
     * through the shared handler, so the dialog that called it has time to close first.
     */
    public void dialogViewBinding(final String file_path) {
        LogUtils.i("DictionaryActivity dialogViewBinding file_path " + file_path);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DictionaryActivity.this);
                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(DictionaryActivity.this), R.layout.alert_backup_cloud, null, false);
                dialogBuilder.setView(alertBinding.getRoot());

                final AlertDialog alertDialog = dialogBuilder.create();
                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // Both the connectivity check and the folder choice happen at click time,
                        // not when the dialog is built.
                        if (Utils.isOnline()){
                            // A stored Drive folder id that is neither null nor empty means a
                            // target folder already exists, so the upload goes into it through
                            // CreateFolderInFolderActivity. Otherwise CreateFolderActivity starts
                            // with extra_connect_drive_settings set to false.
                            if (Utils.getInstance(DictionaryActivity.this).getString("pref_drive_folder_id") != null &&
                                    !Utils.getInstance(DictionaryActivity.this).getString("pref_drive_folder_id").equals("")) {

                                LogUtils.i("DictionaryActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");

                                Intent drive_intent = new Intent(DictionaryActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                startActivity(drive_intent);

                            } else {
                                LogUtils.i("DictionaryActivity viewBackup else if (m==6) CreateFolderActivity ");

                                Intent drive_intent = new Intent(DictionaryActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                drive_intent.putExtra("extra_connect_drive_settings", false);
                                startActivity(drive_intent);
                            }
                        }else {
                            // Uses the application context, so the toast still shows after the
                            // dialog is gone.
                            Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alertBinding.btnSendOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes only when the file exists; if it does not, the tap
                        // does nothing and the dialog stays open.
                        final File file = new File(file_path);
                        if (file.exists()) {
                            alertDialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            // The MIME type is XML because viewBackup reads these backup files as
                            // XML.
                            sendIntent.setType("text/xml");
                            // The offline check runs after the intent is built, so offline the
                            // share sheet never opens and only the toast appears.
                            if (Utils.isOnline()){
                                startActivity(sendIntent);
                            }else{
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    /**
     * Returns true for the three handled items; any other item is passed to the superclass, and
     * its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initViews() {
        // These seven-slot arrays are replaced at once by the resource array and the literal
        // below; their size does not limit either.
        dictionary_options_title = new String[7];
        dictionary_options_image_id = new int[7];

        dictionary_options_title = getResources().getStringArray(R.array.arr_dictionary_options_title);
        // Index 2 has no image (0). onOptionsClicked has no case 2 either, so a tap reported for
        // that row does nothing.
        dictionary_options_image_id = new int[]{R.drawable.ic_backup_all, R.drawable.ic_restore, 0,
                R.drawable.ic_view_backup, R.drawable.ic_send_cloud, R.drawable.ic_delete_backups, R.drawable.ic_delete_all_dictionary
        };

        contactOptionsAdapter = new ContactOptionsAdapter(this, dictionary_options_title, dictionary_options_image_id);
        contactOptionsAdapter.setOptionsClicked(this);
        binding.lvDictionaryOptions.setAdapter(contactOptionsAdapter);

        exporterInfos = Exporter.getExporterInfos(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.getString("storage.location", MainActivity.STANDARD_DIRNAME);
        // The adapter takes the default preferences; the same adapter is later handed to every
        // ExportTask.
        listAdapter = new BackupFilesListAdapter(this, preferences);

        // Shows the count only when the extra was present and non-empty, with a space after the
        // label.
        if (dictionary_count != null && !dictionary_count.equals("")) {
            binding.tvDictionaryCount.setText(getString(R.string.lbl_top_dictionary) + " " + dictionary_count);
        }
        LogUtils.i(" DictionaryActivity  initViews dictionary_last_backup " + dictionary_last_backup);
        // When a last-backup path was passed, mode 4 parses that file and writes "(word
        // count)date" into the status label. A missing or unreadable file only logs and leaves the
        // label empty.
        if (dictionary_last_backup != null && !dictionary_last_backup.equals("")) {
            LogUtils.i("DictionaryActivity initViews if (dictionary_last_backup != null && !dictionary_last_backup.equals(\"\")) ");
            viewBackup(dictionary_last_backup, 4);
        } else {
            LogUtils.i("DictionaryActivity initViews if (dictionary_last_backup != null && !dictionary_last_backup.equals(\"\")) else ");
            binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
        }

        // Built here rather than per task, so deleteDictionary and the restore in viewBackup share
        // one dialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Handles the backup-finished broadcast. It reads the saved last-backup path, posts a success
     * dialog 100 ms later, and then refreshes the status label at once through viewBackup mode 5.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Read once at receive time; the success dialog's click handler later reuses this same
            // value.
            final String last_backup_pref = Utils.getInstance(context).getString("pref_dictionary_lastbackup_url");
            LogUtils.i("DictionaryActivity receiver onReceive last_backup_pref " + last_backup_pref);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(DictionaryActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    LogUtils.i("BookmarksActivity receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();
                                    // The share dialog opens only when the upload_backup
                                    // preference is true; otherwise confirming just closes the
                                    // success dialog.
                                    if (Utils.getInstance(DictionaryActivity.this).getBoolean("upload_backup")) {
                                        dialogViewBinding(last_backup_pref);
                                    }
                                }
                            })
                            .show();
                }
            }, 100);

            // Mode 5 reads the path it is given rather than dictionary_last_backup, so the label
            // follows the broadcast's newest file.
            if (last_backup_pref != null && !last_backup_pref.equals("")) {
                LogUtils.i("DictionaryActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) ");
                viewBackup(last_backup_pref, 5);
            } else {
                LogUtils.i("DictionaryActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) else ");
                binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
            }
        }
    };

    /**
     * Handles the restore-finished broadcast. viewBackup's restore task sends it after setting the
     * label from a provider query, and this receiver then changes the label to the parsed word
     * count, arr_words.size().
     */
    BroadcastReceiver import_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.i("DictionaryActivity import_receiver onReceive ");

            // With no parsed words the label keeps the provider count, and only the success dialog
            // appears.
            if (arr_words != null && arr_words.size() > 0) {
                LogUtils.i("DictionaryActivity import_receiver onReceive arr_words.size() " + arr_words.size());
                // No space is added between label and number here, unlike the initial count label
                // in initViews.
                binding.tvDictionaryCount.setText(getString(R.string.lbl_top_dictionary) + arr_words.size());
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(DictionaryActivity.this , SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_restore_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    LogUtils.i("DictionaryActivity import_receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            }, 100);
        }
    };

    @Override
    public void onOptionsClicked(int options_pos) {
        LogUtils.i("DictionaryActivity onOptionsClicked options_pos " + options_pos);
        switch (options_pos) {
            case 0:
                if (exportDialog == null) {
                    exportDialog = new ProgressDialog(this);
                }
                // Clears the pref_service_dialog flag in the app-wide preferences before the
                // export starts.
                Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", false);
                // The dialog is reset to a 0–100 horizontal bar before the new task receives it.
                checkProgressDialog(exportDialog);
                checkExportTaskForIncompleteData(new ExportTask(exportDialog, listAdapter, exporterInfos.ids[3]));
                break;

            case 1:
                Intent restore_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                // The start folder comes from the saved perf_backup_folder preference. Rows 1, 3,
                // 4 and 5 send the same extras and differ only in request code.
                restore_backup_intent.putExtra("START_PATH", Utils.getInstance(DictionaryActivity.this).getString("perf_backup_folder"));
                restore_backup_intent.putExtra("CAN_SELECT_DIR", true);
                restore_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_backup_intent, REQUEST_RESTORE_DICTIONARY);
                break;

            case 3:
                Intent view_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                view_backup_intent.putExtra("START_PATH", Utils.getInstance(DictionaryActivity.this).getString("perf_backup_folder"));
                view_backup_intent.putExtra("CAN_SELECT_DIR", true);
                view_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(view_backup_intent, REQUEST_VIEW);
                break;

            case 4:
                // Only this row checks connectivity before picking a file; the share dialog that
                // viewBackup mode 6 then opens does no further check.
                if (Utils.isOnline()) {
                    Intent send_cloud_intent = new Intent(getBaseContext(), FileDialog.class);
                    send_cloud_intent.putExtra("START_PATH", Utils.getInstance(DictionaryActivity.this).getString("perf_backup_folder"));
                    send_cloud_intent.putExtra("CAN_SELECT_DIR", true);
                    send_cloud_intent.putExtra("extra_file_name_starts", file_name_starts);
                    startActivityForResult(send_cloud_intent, REQUEST_SEND_CLOUD);
                }else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                final Intent delete_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                delete_backup_intent.putExtra("START_PATH", Utils.getInstance(DictionaryActivity.this).getString("perf_backup_folder"));
                delete_backup_intent.putExtra("CAN_SELECT_DIR", true);
                delete_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(delete_backup_intent, REQUEST_DELETE_BACKUP);
                break;

            case 6:
                AlertDialog.Builder builder = new AlertDialog.Builder(DictionaryActivity.this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.alert_delete_dictionary));

                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ContentResolver cr = getContentResolver();
                        // The query only tests whether any row exists, so no projection or
                        // selection is needed.
                        Cursor cursor = cr.query(UserDictionary.Words.CONTENT_URI, null, null, null, null);
                        // deleteDictionary() removes every word, so run it once when any word exists
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                deleteDictionary();
                            }
                            cursor.close();
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;
        }
    }

    /**
     * Clears any progress and message left from a previous export, because onOptionsClicked reuses
     * the same dialog.
     */
    private void checkProgressDialog(ProgressDialog dialog) {
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setMessage("");
    }

    /**
     * Runs exportTask at once unless the exporter reports that its data may be incomplete and the
     * user has not hidden such warnings. In that case the task runs only if OK is pressed; Cancel,
     * back or tapping outside closes the dialog and no export happens.
     */
    private void checkExportTaskForIncompleteData(final ExportTask exportTask) {
        final Exporter exporter = exportTask.getExporter();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!preferences.getBoolean("hideincompletedatawarnings", false) && exporter.maybeIncomplete()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title);
            // The warning text is filled with the names the exporter reports as possibly
            // incomplete.
            builder.setMessage(getString(R.string.warning_incompletedata_export, exporter.getIncompleteDataNames(this)));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    exportTask.execute();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setCancelable(true);
            builder.show();
        } else
            exportTask.execute();
    }

    /**
     * Wipes the user dictionary on a background thread while the shared progress dialog shows. The
     * message is set before execute, so it is already in place when onPreExecute shows the dialog.
     */
    public void deleteDictionary(){
        mProgressDialog.setMessage(getString(R.string.msg_delete_dictionary));
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                ContentResolver cr = getContentResolver();
                // A null selection matches every row, so every word in the provider is removed
                // regardless of locale.
                cr.delete(UserDictionary.Words.CONTENT_URI, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();
                Toast.makeText(DictionaryActivity.this, getString(R.string.del_dictionary_success), Toast.LENGTH_SHORT).show();
                // The count is set to 0 without querying the provider again.
                binding.tvDictionaryCount.setText(getString(R.string.lbl_top_dictionary) + "0");
            }
        }.execute();

    }

    // mode selects the action: 0 view, 2 restore, 4/5 update backup status, 6 share
    public void viewBackup(String path, int mode){

        try
        {
            // A missing file makes FileInputStream throw FileNotFoundException, which the
            // IOException handler below catches.
            File file = new File(path);
            LogUtils.i("viewBackup  file path "+file.getAbsolutePath()+" file.exists() "+file.exists());
            InputStream inputStream = new FileInputStream(file);
            // forceList makes "word" a JSON array even when the backup holds a single entry, so
            // getJSONArray below works for one word as well as many.
            XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null).forceList("/words/word").build();
            inputStream.close();
            String formatted = xmlToJson.toString();
            // toString is null when the file is not well-formed XML.
            if (formatted == null)
                throw new IOException(path + " cannot be read");

            LogUtils.i("viewBackup  formatted "+formatted);

            // Replaced before parsing starts, so a JSONException part-way through leaves it
            // holding only the words read so far.
            arr_words = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(formatted);

            // A missing "words" or "word" key throws JSONException, which leads to the toast below
            // except in modes 4 and 5.
            JSONObject wordsObject = jsonObject.getJSONObject("words");

            JSONArray wordArray = wordsObject.getJSONArray("word");

            for (int i = 0; i < wordArray.length(); i++) {

                LogUtils.i("viewBackup  appid "+wordArray.getJSONObject(i).get("appid")+
                        " frequency "+wordArray.getJSONObject(i).get("frequency")+" word "+wordArray.getJSONObject(i).get("word"));

                // words.word is an inner class, so a words instance has to be created to construct
                // each entry.
                words.word word = new words().new word();
                // get() throws JSONException when an entry lacks appid, frequency or word.
                // toString turns numeric values such as a frequency of 250 into the string "250".
                word.setAppid(wordArray.getJSONObject(i).get("appid").toString());
                word.setFrequency(wordArray.getJSONObject(i).get("frequency").toString());
                word.setWord(wordArray.getJSONObject(i).get("word").toString());
                arr_words.add(word);

                LogUtils.i("viewBackup  arr_words appid "+arr_words.get(i).getAppid()+" frequency "+arr_words.get(i).getFrequency()+" word "+arr_words.get(i).getWord());
            }

            if (mode==0){

                // Passes the converted JSON text, not the raw XML, even though the extra key names
                // XML.
                Intent view_dictionary = new Intent(DictionaryActivity.this, ViewDictionaryActivity.class);
                view_dictionary.putExtra("extra_bookmarks_xml", formatted);
                view_dictionary.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(view_dictionary);
            }
            else if (mode==2){

                LogUtils.i("DictionaryActivity viewBackup else if (m==2) arr_words.size() "+arr_words.size());

                mProgressDialog.setMessage(getString(R.string.msg_restore_dictionary));
                // Inserts run in doInBackground and off the UI thread. The count query, label
                // update and broadcast run in onPostExecute after the progress dialog closes.
                new AsyncTask<Void, Void, Void>(){

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        restoreDictionary();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mProgressDialog.dismiss();

                        final String[] QUERY_PROJECTION = new String[] {
                                UserDictionary.Words._ID,
                                UserDictionary.Words.WORD,
                        } ;
                        // Counts words with no locale or with the device's default locale; with a
                        // default of en_US, rows whose locale is null or "en_US" are counted and
                        // words of other locales are not.
                        final String SELECTION_STATEMENT = "(" + UserDictionary.Words.LOCALE + " IS NULL) or ("
                                + UserDictionary.Words.LOCALE + "=?)" ;
                        final String[] selectionArgs = new String[] {Locale.getDefault().toString()};

                        Cursor dictionary_cursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                                QUERY_PROJECTION, SELECTION_STATEMENT, selectionArgs, null);
                        binding.tvDictionaryCount.setText(getString(R.string.lbl_top_dictionary)+ dictionary_cursor.getCount());
                        dictionary_cursor.close();
                        // Triggers import_receiver, which shows the restore-completed dialog and
                        // overwrites the count set on the line above.
                        sendBroadcast(new Intent("broadcast_dictionary_restore"));
                    }
                }.execute();
            }

            else if (mode==4){
                LogUtils.i("DictionaryActivity viewBackup else if (m==4) dictionary_last_backup "+dictionary_last_backup);

                // Reads the intent's dictionary_last_backup instead of path; the only caller,
                // initViews, passes that same value as path.
                File savedFile = new File(dictionary_last_backup);
                LogUtils.i("DictionaryActivity viewBackup else if (m==4) file1.exists() "+savedFile.exists());

                if (savedFile.exists()) {
                    Date lastModDate = new Date(savedFile.lastModified());
                    final String date = simpleDateFormat.format(lastModDate);
                    LogUtils.i("DictionaryActivity viewBackup else if (m==4) date " + date);

                    // No space separates the count from the date; for example, 12 parsed words
                    // give "(12)" followed directly by the file's last-modified time in dd/MM/yyyy
                    // hh:mm a form.
                    binding.tvBackupStatus.setText("(" + arr_words.size() + ")" + date);
                }
            }
            else if (mode==5){
                LogUtils.i("DictionaryActivity viewBackup else if (m==4) path "+path);

                // Same as mode 4 but dated from the given path, which the backup receiver takes
                // from preferences.
                File savedFile = new File(path);
                LogUtils.i("DictionaryActivity viewBackup else if (m==4) file1.exists() "+savedFile.exists());

                if (savedFile.exists()) {
                    Date lastModDate = new Date(savedFile.lastModified());
                    final String date = simpleDateFormat.format(lastModDate);
                    LogUtils.i("DictionaryActivity viewBackup else if (m==4) date " + date);

                    binding.tvBackupStatus.setText("(" + arr_words.size() + ")" + date);
                }
            }
            else if (mode==6){
                LogUtils.i("DictionaryActivity viewBackup else if (m==6) path "+path);

                final AlertDialog.Builder cloud_builder = new AlertDialog.Builder(this);
                // Item 0 uploads to Drive using the same folder-id choice as dialogViewBinding;
                // item 1 sends the file as text/xml if it still exists. Other positions do
                // nothing.
                cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                        if (position == 0) {
                            if (Utils.getInstance(DictionaryActivity.this).getString("pref_drive_folder_id") != null &&
                                    !Utils.getInstance(DictionaryActivity.this).getString("pref_drive_folder_id").equals("")) {

                                LogUtils.i("DictionaryActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");

                                Intent drive_intent = new Intent(DictionaryActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                startActivity(drive_intent);

                            } else {
                                LogUtils.i("DictionaryActivity viewBackup else if (m==6) CreateFolderActivity ");

                                Intent drive_intent = new Intent(DictionaryActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                drive_intent.putExtra("extra_connect_drive_settings", false);
                                startActivity(drive_intent);
                            }
                        } else if (position == 1) {
                            final File file = new File(path);
                            if (file.exists()) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                sendIntent.setType("text/xml");
                                startActivity(sendIntent);
                            }
                        }
                    }
                });
                cloud_builder.create().show();
            }

        }catch(IOException e){
            e.printStackTrace();
            // Modes 4 and 5 only print the stack trace, so the status label keeps whatever it
            // showed before.
            if (mode != 4 && mode != 5)
                Toast.makeText(this, getString(R.string.error_somethingwentwrong, e.getMessage()), Toast.LENGTH_SHORT).show();
        }catch(JSONException e){
            e.printStackTrace();
            if (mode != 4 && mode != 5)
                Toast.makeText(this, getString(R.string.error_somethingwentwrong, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_VIEW) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                Log.i("DictionaryActivity", " onActivityResult sdcard_path : " + sdcard_path);

                if (sdcard_path != null && !sdcard_path.equals("")) {

                    // The request code is passed as the mode, so REQUEST_VIEW opens the viewer and
                    // REQUEST_RESTORE_DICTIONARY below starts a restore.
                    viewBackup(sdcard_path, REQUEST_VIEW);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_RESTORE_DICTIONARY) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                Log.i("DictionaryActivity", " onActivityResult sdcard_path : " + sdcard_path);

                if (sdcard_path != null && !sdcard_path.equals("")) {

                    viewBackup(sdcard_path, REQUEST_RESTORE_DICTIONARY);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == REQUEST_SEND_CLOUD) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("DictionaryActivity onActivityResult  sdcard_path : " + sdcard_path+" requestCode "+requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == REQUEST_DELETE_BACKUP) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("DictionaryActivity onActivityResult  sdcard_path : " + sdcard_path+" requestCode "+requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {

                    // The file is deleted directly here; viewBackup is not called for this
                    // request.
                    File file = new File(sdcard_path);
                    LogUtils.i("DictionaryActivity onActivityResult file.exists before "+file.exists());

                    if (file.exists()){
                        file.delete();
                        Toast.makeText(this, getString(R.string.delete_backup_success), Toast.LENGTH_SHORT).show();

                        // Before KitKat a media-mounted broadcast for the whole external storage
                        // prompts a rescan; from KitKat on only the deleted path is scanned.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            MediaScannerConnection.scanFile(this, new String[]{sdcard_path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                        }

                        // Compares against the path from the launching intent, not the stored
                        // preference; on a match, clearing the preference makes the next backup
                        // broadcast show the never-backed-up label.
                        if (sdcard_path.equals(dictionary_last_backup)){
                            Utils.getInstance(this).setString("pref_dictionary_lastbackup_url", "");
                        }
                    }
                    LogUtils.i("DictionaryActivity onActivityResult file.exists after "+file.exists());
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called from the mode 2 task's doInBackground, so it runs off the UI thread and reads
     * whatever arr_words holds at that moment. Each word is inserted as its own provider row, and
     * no lookup for an existing entry is made first.
     */
    public void restoreDictionary(){

        for (int i = 0; i < arr_words.size(); i++) {

            ContentValues conValues = new ContentValues();

            // A field that is null or empty is left out of the ContentValues, so the provider
            // applies its own default for that column.
            if (arr_words.get(i).getAppid()!=null && !arr_words.get(i).getAppid().equals(""))
                conValues.put (UserDictionary.Words.APP_ID,arr_words.get(i).getAppid());
            if (arr_words.get(i).getLocale()!=null && !arr_words.get(i).getLocale().equals(""))
                conValues.put(UserDictionary.Words.LOCALE,arr_words.get(i).getLocale());
            if (arr_words.get(i).getWord()!=null && !arr_words.get(i).getWord().equals(""))
                conValues.put(UserDictionary.Words.WORD,arr_words.get(i).getWord());
            if (arr_words.get(i).getFrequency()!=null && !arr_words.get(i).getFrequency().equals(""))
                conValues.put(UserDictionary.Words.FREQUENCY,arr_words.get(i).getFrequency());

            Uri uri = getContentResolver().insert(UserDictionary.Words.CONTENT_URI, conValues);
            LogUtils.i("DictionaryActivity restoreDictionary uri "+uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registerReceiver calls in onCreate; both receivers are registered for
        // the activity's whole lifetime.
        unregisterReceiver(receiver);
        unregisterReceiver(import_receiver);
    }
}
