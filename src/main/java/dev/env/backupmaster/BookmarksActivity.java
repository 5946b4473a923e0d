/*
 * Backs up, restores, views, sends and deletes XML bookmark backup files. Taps on the option list
 * arrive in onOptionsClicked. The backup option runs an ExportTask. The other options open
 * FileDialog, and onActivityResult routes the chosen path by request code into viewBackup with a
 * mode number, or deletes the file. viewBackup parses the file into arr_bookmarks, which
 * restoreBrowser and restoreChrome later read on a worker thread, so that list is state shared
 * between parsing and insertion. Two receivers, registered in onCreate and unregistered in
 * onDestroy, show the success dialogs: one for "broadcast_bookmarks_restore", which this class
 * sends after a restore, and one for "broadcast_bookmarks_backup", which it only receives.
 */
package dev.env.backupmaster;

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
import android.provider.Browser;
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
import dev.env.backupmaster.databinding.ActivityBookmarksBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.ExportTask;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.model.bookmarks;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked{

    /**
     * Modal progress dialog for the restore and delete-all tasks. initViews creates it as
     * non-cancelable, and each task sets its message before showing it.
     */
    ProgressDialog mProgressDialog;

    /**
     * Generated binding for activity_bookmarks. It holds the toolbar, the option list and the
     * count and status text views that the receivers and tasks update.
     */
    ActivityBookmarksBinding binding;

    /**
     * Option titles loaded from a resource array. A title's index is the options_pos that
     * onOptionsClicked receives.
     */
    String[] bookmarks_options_title;

    /**
     * Icons parallel to the titles. Index 2 holds 0 and has no case in onOptionsClicked, so a tap
     * there falls to the default branch and does nothing.
     */
    int[] bookmarks_options_image_id;

    ContactOptionsAdapter contactOptionsAdapter;

    /**
     * Entries parsed by the latest viewBackup call, replaced on every parse. The restore tasks
     * read it off the main thread, and import_receiver reads its size. It stays null until a parse
     * first reaches the point where the list is created.
     */
    ArrayList<bookmarks.bookmark> arr_bookmarks;

    /**
     * Prefix handed to FileDialog as extra_file_name_starts on every file pick in this screen.
     */
    String file_name_starts = "bookmarks_";

    /**
     * Each picker action has its own request code so onActivityResult can route the chosen path.
     * View, browser restore, Chrome restore and send map to viewBackup modes 0, 2, 3 and 6, while
     * REQUEST_DELETE_BACKUP deletes the file and is not a viewBackup mode.
     */
    protected static final int REQUEST_VIEW = 0;
    protected static final int REQUEST_RESTORE_BROWSER = 2;
    protected static final int REQUEST_RESTORE_CHROME = 3;
    protected static final int REQUEST_DELETE_BACKUP = 4;
    protected static final int REQUEST_SEND_CLOUD = 6;

    /**
     * Filled in initViews. Its ids[0] selects the exporter that the backup option runs.
     */
    private Exporter.ExporterInfos exporterInfos;

    /**
     * Created in onCreate after initViews. dialogViewBinding posts its delayed dialog on it.
     */
    Handler handler;

    /**
     * Built in onCreate before initViews runs, because initViews can call viewBackup mode 4, which
     * formats the file date with it.
     */
    SimpleDateFormat simpleDateFormat;

    /**
     * hh is the 12-hour clock, so the AM/PM field tells 14:05 from 02:05.
     */
    String date_format = "dd/MM/yyyy hh:mm a";

    /**
     * Taken from the launching intent's extras. Both stay null when the intent has no extras, and
     * then initViews shows the never-backed-up status and leaves the count text alone.
     */
    String bookmarks_last_backup, bookmarks_count;

    /**
     * Replaced each time dialogViewBinding inflates a new send dialog.
     */
    AlertBackupCloudBinding alertBinding;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the toolbar and initViews, which read views from it.
        binding = DataBindingUtil.setContentView(BookmarksActivity.this, R.layout.activity_bookmarks);

        setSupportActionBar(binding.toolBar.toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tints the stock back arrow white with SRC_ATOP, keeping its shape and replacing its
        // colour, and uses it as the up indicator.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_bookmarks));

        // The extras must be read before initViews, which uses both values to fill the header.
        if(getIntent().getExtras()!=null) {
            bookmarks_count = getIntent().getExtras().getString("extra_bookmarks_count");
            bookmarks_last_backup = getIntent().getExtras().getString("extra_bookmarks_last_backup");
        }

        simpleDateFormat = new SimpleDateFormat(date_format);

        // initViews needs the binding, the extras and simpleDateFormat in place, all of which are
        // set above.
        initViews();
        handler = new Handler();

        // Both receivers live as long as the activity, and onDestroy unregisters them.
        registerReceiver(receiver, new IntentFilter("broadcast_bookmarks_backup"));

        registerReceiver(import_receiver, new IntentFilter("broadcast_bookmarks_restore"));
    }

    /**
     * Runs after a restore task sends "broadcast_bookmarks_restore". It refreshes the count and,
     * 100 ms later, shows a restore-completed dialog.
     */
    BroadcastReceiver import_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("BookmarksActivity import_receiver onReceive ");

            // The count comes from the parsed backup's entry count, not from the provider. After a
            // browser restore this replaces the provider count that onPostExecute set just before
            // broadcasting. No space goes between label and number, unlike in initViews.
            if(arr_bookmarks!=null && arr_bookmarks.size()>0){

                LogUtils.i("BookmarksActivity import_receiver onReceive arr_bookmarks.size() "+ arr_bookmarks.size());
                binding.tvBookmarksCount.setText(getString(R.string.lbl_top_bookmarks) + arr_bookmarks.size());
            }

            // The dialog is posted on a new main-thread Handler, so it appears after this
            // onReceive has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(BookmarksActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_restore_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    LogUtils.i("BookmarksActivity import_receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            },100);
        }
    };

    /**
     * Runs on the backup-finished broadcast. It shows a success dialog and refreshes the status
     * line from the stored last-backup path.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The path is read once and captured as final so the delayed dialog's confirm handler
            // can use it later.
            final String last_backup_pref = Utils.getInstance(context).getString("pref_bookmarks_lastbackup_url");
            LogUtils.i("BookmarksActivity receiver onReceive last_backup_pref "+last_backup_pref);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(BookmarksActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {

                                    LogUtils.i("BookmarksActivity receiver onReceive OnSweetClickListener ");

                                    sweetAlertDialog.dismiss();

                                    // When the upload_backup setting is on, confirming the success
                                    // dialog opens the send dialog for the file just written.
                                    if (Utils.getInstance(BookmarksActivity.this).getBoolean("upload_backup") == true) {

                                        dialogViewBinding(last_backup_pref);
                                    }
                                }
                            })
                            .show();
                }
            },100);

            // This refresh runs at once, before the 100 ms delayed dialog. Mode 5 reads the path
            // argument, not the bookmarks_last_backup field. A null or empty stored path shows the
            // never-backed-up text.
            if (last_backup_pref != null && !last_backup_pref.equals("")) {
                LogUtils.i("BookmarksActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) ");

                viewBackup(last_backup_pref, 5);
            } else {
                LogUtils.i("BookmarksActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) else ");

                binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
            }
        }
    };

    /**
     * Builds and shows the cloud, other-apps and cancel dialog for file_path 500 ms after the
     * call, posted on the activity's handler. The binding is inflated fresh each time, so each
     * button acts on its own dialog.
     */
    public void dialogViewBinding(final String file_path) {

        LogUtils.i("BookmarksActivity dialogViewBinding file_path " + file_path);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BookmarksActivity.this);

                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(BookmarksActivity.this),R.layout.alert_backup_cloud, null, false);

                dialogBuilder.setView(alertBinding.getRoot());

                final AlertDialog alertDialog = dialogBuilder.create();

                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        // The Drive path needs a connection. When pref_drive_folder_id is set,
                        // CreateFolderInFolderActivity gets the file path; otherwise
                        // CreateFolderActivity gets it with extra_connect_drive_settings false.
                        // When offline, only a toast appears, and the dialog is already dismissed.
                        if (Utils.isOnline()) {

                            if (Utils.getInstance(BookmarksActivity.this).getString("pref_drive_folder_id") != null && !Utils.getInstance(BookmarksActivity.this).getString("pref_drive_folder_id").equals("")) {
                                LogUtils.i("BookmarksActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");

                                Intent drive_intent = new Intent(BookmarksActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                startActivity(drive_intent);
                            } else {
                                LogUtils.i("BookmarksActivity viewBackup else if (m==6) CreateFolderActivity ");

                                Intent drive_intent = new Intent(BookmarksActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                drive_intent.putExtra("extra_connect_drive_settings", false);
                                startActivity(drive_intent);
                            }
                        } else {
                            Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alertBinding.btnSendOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog only closes and the share intent is only built when the file
                        // exists. For a missing file, tapping does nothing and the dialog stays
                        // open.
                        File file = new File(file_path);

                        if (file.exists()) {

                            alertDialog.dismiss();
                                             /* Create the Intent */
                            final Intent sendIntent = new Intent();

                                               /* Set the Action to ACTION_SEND */
                            sendIntent.setAction(Intent.ACTION_SEND);

                                               /* Add data to the Intent */
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                                               /* Set type to "text/xml" */
                            sendIntent.setType("text/xml");

                            // The connection check comes after the dialog has closed, so when
                            // offline the user only sees the toast.
                            if (Utils.isOnline()) {
                                startActivity(sendIntent);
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
        },500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true. Unknown ids go to the superclass, whose result is returned as
        // is.
        switch (item.getItemId()) {

            // The up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // CLEAR_TOP reuses an existing SettingsActivity instance in the task instead of
                // stacking a second one.
                startActivity(new Intent(BookmarksActivity.this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(BookmarksActivity.this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Only delegates, so back closes the activity as normal.
        super.onBackPressed();
    }


    public void initViews() {

        // These 8-element arrays are replaced at once: titles by the resource array, icons by the
        // 8-entry literal. The titles' length therefore comes from the resource.
        bookmarks_options_title = new String[8];

        bookmarks_options_image_id = new int[8];

        bookmarks_options_title = getResources().getStringArray(R.array.arr_bookmarks_options_title);

        bookmarks_options_image_id = new int[]{R.drawable.ic_backup_all, R.drawable.ic_restore_browser,0,
                R.drawable.ic_restore_chrome,R.drawable.ic_view_backup,  R.drawable.ic_send_cloud, R.drawable.ic_delete_backups, R.drawable.ic_delete_all_bookmarks};

            /* setting adapter */
        contactOptionsAdapter = new ContactOptionsAdapter(this, bookmarks_options_title, bookmarks_options_image_id);

        // This activity receives the option taps through onOptionsClicked.
        contactOptionsAdapter.setOptionsClicked(this);

        binding.lvBookmarksOptions.setAdapter(contactOptionsAdapter);

        // Loaded before the backup option can run, because case 0 reads exporterInfos.ids[0].
        exporterInfos = Exporter.getExporterInfos(this);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.getString("storage.location", MainActivity.STANDARD_DIRNAME);

        // The adapter is built from the default preferences and handed to every ExportTask.
        listAdapter = new BackupFilesListAdapter(this, preferences);

        // The count from the extras is shown with a space after the label. A null or empty count
        // leaves the text as the layout set it.
        if(bookmarks_count!=null && !bookmarks_count.equals("")) {
            binding.tvBookmarksCount.setText(getString(R.string.lbl_top_bookmarks) + " " + bookmarks_count);
        }

        LogUtils.i(" BookmarksActivity  initViews bookmarks_last_backup "+ bookmarks_last_backup);

        // Mode 4 reads the bookmarks_last_backup field itself, which is the same value passed
        // here, and writes the entry count and file date into the status line. A missing or
        // unreadable file leaves the status text unchanged, with no toast.
        if (bookmarks_last_backup != null && !bookmarks_last_backup.equals("")) {
            LogUtils.i("BookmarksActivity initViews if (bookmarks_last_backup == null && bookmarks_last_backup.equals(\"\")) else ");

            viewBackup(bookmarks_last_backup, 4);
        } else {
            LogUtils.i("BookmarksActivity initViews if (bookmarks_last_backup == null && bookmarks_last_backup.equals(\"\")) ");

            binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
        }

        // Created last. Mode 4 above never uses it, and the restore and delete tasks only run
        // later from user actions.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
    }

    public BackupFilesListAdapter listAdapter;

    /**
     * exportDialog is created on the first backup and reused for later ones.
     */
    private ProgressDialog exportDialog, importDialog;

    /**
     * Runs exportTask at once unless its exporter reports maybe-incomplete data and the
     * hideincompletedatawarnings preference is off. In that case a warning names the incomplete
     * data, OK runs the task, and Cancel or dismissing drops it without running it.
     */
    private void checkExportTaskForIncompleteData(final ExportTask exportTask) {

        final Exporter exporter = exportTask.getExporter();
        // Show a warning if the exporter claims possibly incomplete data is returned
        // unless the user said not to show him this message any more
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Either condition skips the warning: the user has hidden these warnings, or the exporter
        // reports that its data is complete.
        if (prefs.getBoolean("hideincompletedatawarnings", false) || !exporter.maybeIncomplete()) {
            exportTask.execute();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(getString(R.string.warning_incompletedata_export, exporter.getIncompleteDataNames(this)));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The dialog is cancelled before the task starts, so the export's own progress UI
                // is not covered by the warning.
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
    }

    @Override
    public void onOptionsClicked(int options_pos) {

        LogUtils.i("DictionaryActivity onOptionsClicked options_pos "+options_pos);

        /** 0- Backup all bookmarks, 1- Restore to Android Browser, 3- Restore to Chrome, 4- View backup, 5- Send to cloud, 6- Delete backups, 7- Delete all bookmarks */
        switch (options_pos){

            /** backup bookmarks */
            case 0:

                // The dialog is created lazily so repeated backups share one instance.
                if (exportDialog == null)
                    exportDialog = new ProgressDialog(BookmarksActivity.this);
                // Stores pref_service_dialog as false through the shared Utils preferences before
                // each backup starts.
                Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", false);
                // Resets the reused dialog to 0 of 100 in horizontal style with an empty message,
                // so a second backup does not start from the last run's progress.
                checkProgressDialog(exportDialog);

                // A new ExportTask is needed for each backup, because an AsyncTask can execute
                // only once.
                checkExportTaskForIncompleteData(new ExportTask(exportDialog, listAdapter, exporterInfos.ids[0]));

                break;

            /** restore bookmarks to browser */
            case 1:

                // Cases 1, 3, 4 and 6 build the same picker intent: start folder from
                // perf_backup_folder, directories selectable, names filtered by the bookmarks_
                // prefix. They differ only in the request code that onActivityResult later
                // switches on.
                Intent restore_browser_intent = new Intent(getBaseContext(), FileDialog.class);
                restore_browser_intent.putExtra(FileDialog.START_PATH, Utils.getInstance(BookmarksActivity.this).getString("perf_backup_folder"));
                restore_browser_intent.putExtra(FileDialog.CAN_SELECT_DIR, true);
                restore_browser_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_browser_intent, REQUEST_RESTORE_BROWSER);
                break;

            /** restore bookmarks to chrome */
            case 3:

                Intent restore_chrome_intent = new Intent(getBaseContext(), FileDialog.class);
                restore_chrome_intent.putExtra(FileDialog.START_PATH, Utils.getInstance(BookmarksActivity.this).getString("perf_backup_folder"));
                restore_chrome_intent.putExtra(FileDialog.CAN_SELECT_DIR, true);
                restore_chrome_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_chrome_intent, REQUEST_RESTORE_CHROME);
                break;

            /** view bookmarks backup */
            case 4:

                Intent view_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                view_backup_intent.putExtra(FileDialog.START_PATH, Utils.getInstance(BookmarksActivity.this).getString("perf_backup_folder"));
                view_backup_intent.putExtra(FileDialog.CAN_SELECT_DIR, true);
                view_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(view_backup_intent, REQUEST_VIEW);
                break;

            /** send backup to cloud */
            case 5:

                /** check for internet connection and show send options dialog */
                if(Utils.isOnline()) {

                    // The connection is checked before picking, so offline users get a toast and
                    // no picker. The later send dialog in mode 6 does not check again.
                    Intent send_cloud_intent = new Intent(getBaseContext(), FileDialog.class);
                    send_cloud_intent.putExtra(FileDialog.START_PATH, Utils.getInstance(BookmarksActivity.this).getString("perf_backup_folder"));
                    send_cloud_intent.putExtra(FileDialog.CAN_SELECT_DIR, true);
                    send_cloud_intent.putExtra("extra_file_name_starts", file_name_starts);
                    startActivityForResult(send_cloud_intent, REQUEST_SEND_CLOUD);

                }
                else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            /** delete backups */
            case 6:

                Intent delete_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                delete_backup_intent.putExtra(FileDialog.START_PATH, Utils.getInstance(BookmarksActivity.this).getString("perf_backup_folder"));
                delete_backup_intent.putExtra(FileDialog.CAN_SELECT_DIR, true);
                delete_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(delete_backup_intent, REQUEST_DELETE_BACKUP);
                break;

            /** delete all bookmarks */
            case 7:

                // Confirms first. Only the positive button touches the provider, and cancel just
                // dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(BookmarksActivity.this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.alert_delete_bookmarks));
                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ContentResolver contentResolver = getContentResolver();
                        // Queries all browser bookmark rows only to learn whether any exist.
                        Cursor cursor = contentResolver.query(Browser.BOOKMARKS_URI, null, null, null, null);

                        // deleteBookmarks removes every row at once, so it runs once when any row
                        // exists; when the query returns no rows nothing is deleted and no toast appears.
                        if (cursor.moveToNext()) {
                            deleteBookmarks();
                        }
                        cursor.close();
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

            default: break;
        }
    }

    /**
     * Prepares a dialog for percentage progress: horizontal bar, 0 of 100, empty message. It is
     * called before each backup because the dialog is reused.
     */
    private void checkProgressDialog(final ProgressDialog dialog) {
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setMessage("");
    }

    /**
     * Parses the backup at path, then acts by mode: 0 opens the viewer, 2 restores into the
     * Browser provider, 3 into Chrome's provider, 4 and 5 show entry count and file time in
     * tvBackupStatus, 6 asks where to send the file. Any other value only parses. A file that cannot
     * be read or parsed shows error_somethingwentwrong, except for the status modes 4 and 5.
     */
    public void viewBackup(String path, int mode) {

        // Every mode parses first. A missing file or bad XML therefore ends in the catch blocks
        // before any mode-specific action runs.
        try {

            File file = new File(path);

            LogUtils.i("viewBackup  file path " + file.getAbsolutePath() + " file.exists() " + file.exists());

            // A missing file throws FileNotFoundException, which is an IOException, so the
            // IOException branch below handles it.
            InputStream is = new FileInputStream(file);

            // forceList keeps bookmark as a JSON array even when the file holds a single entry, so
            // getJSONArray below also works for one bookmark.
            XmlToJson xmlToJson = new XmlToJson.Builder(is, null).forceList("/bookmarks/bookmark").build();
            is.close();

            final String json_bookmarks = xmlToJson.toString();
            // toString is null when the file is not well-formed XML.
            if (json_bookmarks == null)
                throw new IOException(path + " cannot be read");

            // The list is replaced before the loop. If a later step throws, it holds only the
            // entries read before the failure. For example, if the third entry lacks a url, the
            // list holds two.
            arr_bookmarks = new ArrayList<>();
            JSONObject json_obj = new JSONObject(json_bookmarks);
            JSONObject json_bookmarks_obj = json_obj.getJSONObject("bookmarks");
            // A document without a bookmarks root or bookmark children throws JSONException here,
            // which the catch below reports.
            JSONArray json_bookmark = json_bookmarks_obj.getJSONArray("bookmark");

            for (int i = 0; i < json_bookmark.length(); i++) {

                bookmarks.bookmark bookmark_model = new bookmarks().new bookmark();

                // get throws JSONException when an entry has no title or url key. toString also
                // turns non-string values into text.
                bookmark_model.setTitle(json_bookmark.getJSONObject(i).get("title").toString());

                bookmark_model.setUrl(json_bookmark.getJSONObject(i).get("url").toString());

                arr_bookmarks.add(bookmark_model);
            }
            /** view existing backup */
            if (mode == 0) {

                Intent view_bookmarks = new Intent(BookmarksActivity.this, ViewBookmarksActivity.class);
                view_bookmarks.putExtra("extra_bookmarks_xml", json_bookmarks);
                view_bookmarks.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(view_bookmarks);

            } else if (mode == 2) {

                LogUtils.i("BookmarksActivity viewBackup else if (m==2) arr_bookmarks.size() " + arr_bookmarks.size());

                // The message is set before execute so onPreExecute shows the dialog with it.
                mProgressDialog.setMessage(getString(R.string.msg_restore_browser));

                /** restore all bookmarks to Browser */
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Inserts every parsed entry off the main thread. Nothing may replace
                        // arr_bookmarks until this finishes.
                        restoreBrowser();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mProgressDialog.dismiss();

                        // Counts provider rows flagged as bookmarks after the inserts, so the
                        // header shows the provider's total, not just the restored entries.
                        String [] proj = {"title","url"};
                        
                        String sel = "bookmark = 1";
                        
                        Cursor bookmarks_cursor = getContentResolver().query(Browser.BOOKMARKS_URI,proj,sel,null,null);
                                
                        binding.tvBookmarksCount.setText(getString(R.string.lbl_top_bookmarks)+bookmarks_cursor.getCount());
                        bookmarks_cursor.close();
                        // Sent last, after the dialog is gone, so import_receiver's completion
                        // dialog appears on a clear screen.
                        sendBroadcast(new Intent("broadcast_bookmarks_restore"));
                    }
                }.execute();

            } else if (mode == 3) {

                LogUtils.i("BookmarksActivity viewBackup else if (m==3) arr_bookmarks.size() " + arr_bookmarks.size());

                // Same flow as mode 2, but it inserts through Chrome's provider and does not
                // re-query the count before broadcasting.
                mProgressDialog.setMessage(getString(R.string.msg_restore_chrome));

                /** restore all bookmarks to Chrome */
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        restoreChrome();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mProgressDialog.dismiss();
                        sendBroadcast(new Intent("broadcast_bookmarks_restore"));
                    }
                }.execute();

            } else if (mode == 4) {

                LogUtils.i("BookmarksActivity viewBackup else if (m==4) bookmarks_last_backup "+ bookmarks_last_backup);

                // Reads the bookmarks_last_backup field rather than path. initViews passes that
                // same value, so both agree there. A file that is gone leaves the status
                // unchanged.
                File savedFile = new File(bookmarks_last_backup);

                LogUtils.i("BookmarksActivity viewBackup else if (m==4) file1.exists() " + savedFile.exists());

                if (savedFile.exists()) {

                    final Date lastModDate = new Date(savedFile.lastModified());
                    String date = simpleDateFormat.format(lastModDate);
                    LogUtils.i("BookmarksActivity viewBackup else if (m==4) date " + date);

                    // Example: 12 entries and a file modified at 14:05 give "(12)" followed
                    // directly by the date and "02:05 PM", with no space after the bracket.
                    binding.tvBackupStatus.setText("(" + arr_bookmarks.size() + ")" + date);
                }

            } else if (mode == 5) {

                LogUtils.i("BookmarksActivity viewBackup else if (m==5) path "+ path);

                // Unlike mode 4, this uses the path argument, which the backup receiver takes from
                // the stored preference.
                File savedFile = new File(path);

                LogUtils.i("BookmarksActivity viewBackup else if (m==5) file1.exists() " + savedFile.exists());

                if (savedFile.exists()) {

                    Date lastModDate = new Date(savedFile.lastModified());
                    String date = simpleDateFormat.format(lastModDate);
                    LogUtils.i("BookmarksActivity viewBackup else if (m==4) date " + date);

                    binding.tvBackupStatus.setText("(" + arr_bookmarks.size() + ")" + date);
                }


            } else if (mode == 6) {

                LogUtils.i("BookmarksActivity viewBackup else if (m==6) path "+ path);

                /** ask to send backup to drive/others */
                AlertDialog.Builder cloud_builder = new AlertDialog.Builder(BookmarksActivity.this);
                // Item 0 sends to Drive and item 1 shares to other apps. Any other position only
                // closes the dialog.
                cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {

                        dialog.dismiss();

                        if (position == 0) {

                            // Picks the same Drive activity as dialogViewBinding:
                            // CreateFolderInFolderActivity when a folder id is stored, otherwise
                            // CreateFolderActivity.
                            if(Utils.getInstance(BookmarksActivity.this).getString("pref_drive_folder_id")!=null && !Utils.getInstance(BookmarksActivity.this).getString("pref_drive_folder_id").equals("")){
                                LogUtils.i("BookmarksActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");

                                Intent drive_intent = new Intent(BookmarksActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                startActivity(drive_intent);
                            }
                            else {
                                LogUtils.i("BookmarksActivity viewBackup else if (m==6) CreateFolderActivity ");

                                Intent drive_intent = new Intent(BookmarksActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                drive_intent.putExtra("extra_connect_drive_settings",false);
                                startActivity(drive_intent);
                            }

                        } else if (position == 1) {

                            File file = new File(path);

                            // Sharing only happens for an existing file. For a missing file the
                            // dialog closes and nothing else happens.
                            if (file.exists()) {
                                                     /* Create the Intent */
                                final Intent sendIntent = new Intent();

                                                 /* Set the Action to ACTION_SEND */
                                sendIntent.setAction(Intent.ACTION_SEND);

                                                 /* Add data to the Intent */
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                                                 /* Set type to "text/xml" */
                                sendIntent.setType("text/xml");

                                startActivity(sendIntent);
                            }

                        }
                    }
                });
                cloud_builder.create().show();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The status modes 4 and 5 run on screen start and after a backup, so they fail
            // silently. The other modes show the exception message in the error toast.
            if (mode != 4 && mode != 5)
                Toast.makeText(BookmarksActivity.this, getString(R.string.error_somethingwentwrong, e.getMessage()), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            if (mode != 4 && mode != 5)
                Toast.makeText(BookmarksActivity.this, getString(R.string.error_somethingwentwrong, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The last path returned by FileDialog, shared by every request branch in onActivityResult.
     */
    private String sdcard_path;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, so nothing is parsed or deleted.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_VIEW) {

                // Every branch reads RESULT_PATH from the result's extras. A null or empty path
                // shows err_no_backups instead of acting.
                sdcard_path = data.getExtras().getString(FileDialog.RESULT_PATH);
                LogUtils.i("BookmarksActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, 0);
                } else {
                    Toast.makeText(BookmarksActivity.this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_RESTORE_BROWSER) {

                sdcard_path = data.getExtras().getString(FileDialog.RESULT_PATH);
                LogUtils.i("BookmarksActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, 2);
                } else {
                    Toast.makeText(BookmarksActivity.this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_RESTORE_CHROME) {
                sdcard_path = data.getExtras().getString(FileDialog.RESULT_PATH);
                LogUtils.i("BookmarksActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, 3);
                } else {
                    Toast.makeText(BookmarksActivity.this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_SEND_CLOUD) {

                sdcard_path = data.getExtras().getString(FileDialog.RESULT_PATH);
                LogUtils.i("BookmarksActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, 6);
                } else {
                    Toast.makeText(BookmarksActivity.this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_DELETE_BACKUP) {

                sdcard_path = data.getExtras().getString(FileDialog.RESULT_PATH);
                LogUtils.i("BookmarksActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {

                    // Only an existing file is deleted, followed by the success toast and a media
                    // rescan. For a missing file only the before and after log lines run.
                    File file = new File(sdcard_path);

                    LogUtils.i("BookmarksActivity onActivityResult file.exists before " + file.exists());

                    if (file.exists()) {
                        file.delete();

                        Toast.makeText(BookmarksActivity.this, getString(R.string.delete_backup_success), Toast.LENGTH_SHORT).show();

                        // Before KitKat, a media-mounted broadcast for the whole external storage
                        // root triggers a rescan. From KitKat on, only the deleted path is scanned
                        // so the media index drops it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            MediaScannerConnection.scanFile(BookmarksActivity.this,
                                    new String[]{sdcard_path}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        }

                        // When the deleted file was the last backup, the stored preference is
                        // cleared, so the next backup broadcast shows the never-backed-up text.
                        // The bookmarks_last_backup field and the current status text are left as
                        // they are.
                        if (sdcard_path.equals(bookmarks_last_backup)) {
                            Utils.getInstance(BookmarksActivity.this).setString("pref_bookmarks_lastbackup_url", "");
                        }
                    }

                    LogUtils.i("BookmarksActivity onActivityResult file.exists after " + file.exists());

                } else {
                    Toast.makeText(BookmarksActivity.this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Inserts one row per parsed entry into the Browser provider with its title, url and the
     * bookmark flag set to 1. It does not check for existing rows, so restoring the same file
     * twice inserts each entry twice. It runs on the worker thread of viewBackup mode 2.
     */
    public void restoreBrowser() {

        /** restore all bookmarks to Browser */
        for (int i = 0; i < arr_bookmarks.size(); i++) {

            LogUtils.i("BookmarksActivity viewBackup else if (m==2) title " + arr_bookmarks.get(i).getTitle());

            ContentValues values = new ContentValues();
            values.put(Browser.BookmarkColumns.TITLE, arr_bookmarks.get(i).getTitle());
            values.put(Browser.BookmarkColumns.URL, arr_bookmarks.get(i).getUrl());
            values.put(Browser.BookmarkColumns.BOOKMARK, 1);

            getContentResolver().insert(Browser.BOOKMARKS_URI, values);
        }
    }

    /**
     * Same inserts as restoreBrowser, but into Chrome's provider URI and with parentId 3 added to
     * each row. It runs on the worker thread of viewBackup mode 3.
     */
    public void restoreChrome() {
        /** restore all bookmarks to Chrome */
        for (int i = 0; i < arr_bookmarks.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(Browser.BookmarkColumns.TITLE, arr_bookmarks.get(i).getTitle());
            values.put(Browser.BookmarkColumns.URL, arr_bookmarks.get(i).getUrl());
            values.put(Browser.BookmarkColumns.BOOKMARK, 1);
            values.put("parentId", 3);

            getContentResolver().insert(Uri.parse(
                    "content://com.android.chrome.ChromeBrowserProvider/bookmarks"),
                    values);
        }
    }

    /**
     * Deletes every row of Browser.BOOKMARKS_URI, since the selection is null, on a worker thread
     * behind the progress dialog. It then sets the count to 0 without querying the provider again.
     */
    public void deleteBookmarks() {

        mProgressDialog.setMessage(getString(R.string.msg_delete_bookmarks));

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the main thread before the delete starts. onPostExecute dismisses it.
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                ContentResolver cr = getContentResolver();
                cr.delete(Browser.BOOKMARKS_URI, null, null);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();

                Toast.makeText(BookmarksActivity.this, getString(R.string.del_bookmarks_success),
                        Toast.LENGTH_SHORT).show();

                // The count is written as 0 directly, so the header assumes the delete removed
                // every row.
                binding.tvBookmarksCount.setText(getString(R.string.lbl_top_bookmarks)+"0");
            }
        }.execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the two registerReceiver calls in onCreate, so that neither receiver outlives
        // the activity.
        unregisterReceiver(receiver);

        unregisterReceiver(import_receiver);
    }

}
