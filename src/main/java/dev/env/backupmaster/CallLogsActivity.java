/*
 * Runs the call log backup screen: a list of options starts a backup export, opens a file picker
 * to restore, view, share or delete a backup, or wipes the device call log. A picked path comes
 * back through onActivityResult, and all but a delete go to viewBackup, which parses the XML into
 * arr_calllogs and then acts on the mode it was given. Two broadcast receivers, registered in
 * onCreate and removed in onDestroy, react to a finished backup or restore by showing a success
 * dialog and refreshing the count and status labels. Those labels, arr_calllogs and the
 * main-thread handler are shared by all of these paths.
 */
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
import android.provider.CallLog;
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
import dev.env.backupmaster.databinding.ActivityCalllogsBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.ExportTask;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.model.call;
import dev.env.backupmaster.parser.ImportTask;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLogsActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked {

    Calendar calendar;
    Handler handler;
    ActivityCalllogsBinding binding;
    /**
     * Raw count string from the launching intent, shown as given; it is never recomputed from the
     * provider here.
     */
    String calllogs_count;
    String[] calllogs_options_title;
    int[] calllogs_options_image_id;
    ContactOptionsAdapter contactOptionsAdapter;
    public BackupFilesListAdapter listAdapter;
    private Exporter.ExporterInfos exporterInfos;
    /**
     * Each dialog is created on first use and then reused, so checkProgressDialog resets it before
     * every run.
     */
    private ProgressDialog exportDialog, importDialog;
    /**
     * Holds the most recent RESULT_PATH from the file picker, whatever the request code was.
     */
    private String sdcard_path;
    /**
     * Created in initViews and used only by deleteCallLogs, so initViews must run before any wipe.
     */
    ProgressDialog mProgressDialog;
    Handler mHandler;
    /**
     * Request codes for the file picker (0, 2, 6, 4). REQUEST_VIEW, REQUEST_RESTORE_CALLLOGS and
     * REQUEST_SEND_CLOUD double as viewBackup modes. viewBackup's status mode 4 has the same value
     * as REQUEST_DELETE_BACKUP, but delete results are handled directly in onActivityResult and
     * are never passed to viewBackup, so the two do not meet.
     */
    protected static final int REQUEST_VIEW = 0;
    protected static final int REQUEST_RESTORE_CALLLOGS = 2;
    protected static final int REQUEST_SEND_CLOUD = 6;
    protected static final int REQUEST_DELETE_BACKUP = 4;
    /**
     * Filled afresh by each viewBackup, so its size counts the calls of the file parsed last. The
     * status line, the restore count and import_receiver all read it.
     */
    ArrayList<call> arr_calllogs = new ArrayList<>();
    /**
     * Path of the last backup from the intent extra; viewBackup mode 4 reads it, and a delete
     * compares picked paths against it.
     */
    String calllogs_last_backup;
    SimpleDateFormat simpleDateFormat, simpleDateFormat1;
    /**
     * date_format renders the status line time as day/month/year with a 12-hour clock and an AM/PM
     * marker.
     */
    String date_format = "dd/MM/yyyy hh:mm a", date_format1 = "yyyyMMddhhmmss";
    /**
     * Set only in restore mode, just before the import task is started on it.
     */
    File restore_file;
    String vfile;
    /**
     * Passed as extra_file_name_starts to every file picker launch from this screen.
     */
    String file_name_starts = "calllogs_";
    AlertBackupCloudBinding alertBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must exist before initViews, which writes to its labels and list.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_calllogs);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_calllogs));
        // Without extras both fields stay null, so initViews leaves the count label alone and
        // shows the never-backed-up text.
        if (getIntent().getExtras() != null) {
            calllogs_count = getIntent().getExtras().getString("extra_calllogs_count");
            calllogs_last_backup = getIntent().getExtras().getString("extra_calllogs_last_backup");
        }
        // The formats are built before initViews because viewBackup mode 4, reached from there,
        // formats the backup time.
        simpleDateFormat = new SimpleDateFormat(date_format);
        simpleDateFormat1 = new SimpleDateFormat(date_format1);
        calendar = Calendar.getInstance();
        // initViews may call viewBackup, which reads and parses the backup file on the main
        // thread.
        initViews();
        // dialogViewBinding posts on this handler, so it must exist before the backup receiver
        // below can fire.
        handler = new Handler();
        // Action names must match the broadcasts sent when a backup or restore finishes; onDestroy
        // unregisters both receivers.
        registerReceiver(receiver, new IntentFilter("broadcast_calllogs_backup"));
        registerReceiver(import_receiver, new IntentFilter("broadcast_calllogs_restore"));
    }

    /**
     * Shows the upload choice for a finished backup after a 500 ms delay. The backup receiver
     * calls it from its success dialog when the upload_backup preference is true.
     */
    public void dialogViewBinding(String file_path) {
        LogUtils.i("CallLogsActivity dialogViewBinding file_path " + file_path);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CallLogsActivity.this);
                // A new binding is inflated on each call and replaces the one in alertBinding.
                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(CallLogsActivity.this), R.layout.alert_backup_cloud, null, false);
                dialogBuilder.setView(alertBinding.getRoot());
                final AlertDialog alertDialog = dialogBuilder.create();
                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the online check, so going offline only yields
                        // a toast and the dialog is gone.
                        alertDialog.dismiss();
                        if (Utils.isOnline()) {
                            // A non-empty stored Drive folder id picks
                            // CreateFolderInFolderActivity; a null or empty id picks
                            // CreateFolderActivity with extra_connect_drive_settings false. The
                            // path travels in extra_backup_file_path either way.
                            if ((Utils.getInstance(CallLogsActivity.this).getString("pref_drive_folder_id") != null) && !(Utils.getInstance(CallLogsActivity.this).getString("pref_drive_folder_id").equals(""))) {
                                LogUtils.i("CallLogsActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");
                                Intent drive_intent = new Intent(CallLogsActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                startActivity(drive_intent);
                            } else {
                                LogUtils.i("CallLogsActivity viewBackup else if (m==6) CreateFolderActivity ");
                                Intent drive_intent = new Intent(CallLogsActivity.this, CreateFolderActivity.class);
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
                        File file = new File(file_path);
                        // If the file is missing, nothing happens and the dialog stays open.
                        if (file.exists()) {
                            alertDialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            sendIntent.setType("text/xml");
                            // Connectivity is checked after the dialog closes; offline, the share
                            // intent is not started.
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
        }, 500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    // Menu selection options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id is left to the superclass result.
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

    //onBackPressed() of activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initViews() {
        calllogs_options_title = new String[7];
        calllogs_options_image_id = new int[7];
        // The titles come from resources and must line up by index with the image ids below and
        // with the cases in onOptionsClicked. Index 2 has icon id 0 and no case there, so tapping
        // it does nothing.
        calllogs_options_title = getResources().getStringArray(R.array.arr_calllogs_options_title);
        calllogs_options_image_id = new int[]{R.drawable.ic_backup_all, R.drawable.ic_restore, 0, R.drawable.ic_view_backup, R.drawable.ic_send_cloud, R.drawable.ic_delete_backups, R.drawable.ic_delete_all_calllogs};
        contactOptionsAdapter = new ContactOptionsAdapter(this, calllogs_options_title, calllogs_options_image_id);
        contactOptionsAdapter.setOptionsClicked(this);
        binding.lvCalllogsOptions.setAdapter(contactOptionsAdapter);

        // Read once here; case 0 of onOptionsClicked relies on it, so initViews must run before
        // any backup tap.
        exporterInfos = Exporter.getExporterInfos(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.getString("storage.location", MainActivity.STANDARD_DIRNAME);
        // Each ExportTask started from this screen receives this same adapter instance.
        listAdapter = new BackupFilesListAdapter(this, preferences);
        vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";

        // Here the label and count are joined with a space; later count updates append the number
        // with no space.
        if (calllogs_count != null && !calllogs_count.equals("")) {
            binding.tvCalllogsCount.setText(getString(R.string.lbl_top_calllogs) + " " + calllogs_count);
        }

        LogUtils.i(" CallLogsActivity  initViews calllogs_last_backup " + calllogs_last_backup);
        // With a stored last backup, viewBackup mode 4 parses it to show the call count and file
        // time. If the file can't be opened, its catch shows the no-backups toast and the status
        // line is not set here.
        if (calllogs_last_backup != null && !calllogs_last_backup.equals("")) {
            LogUtils.i("CallLogsActivity initViews if (calllogs_last_backup != null && !calllogs_last_backup.equals(\"\")) ");
            viewBackup(calllogs_last_backup, 4);

        } else {
            LogUtils.i("CallLogsActivity initViews if (calllogs_last_backup != null && !calllogs_last_backup.equals(\"\")) else ");
            binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
        }
        // Not cancelable, so the wipe progress can't be dismissed by the user while the delete
        // runs.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);

    }

    /**
     * Resets a reused dialog to a horizontal bar at 0 of 100 with a blank message; it is called
     * before every export and import.
     */
    private void checkProgressDialog(ProgressDialog pd) {
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setMax(100);
        pd.setMessage("");
    }

    /**
     * Runs the export at once if the user has set hideincompletedatawarnings or the exporter
     * reports nothing incomplete. Otherwise it asks first, naming the missing data: OK executes
     * the task, while Cancel or Back drops it without running it.
     */
    private void checkExportTaskForIncompleteData(final ExportTask exportTask) {
        final Exporter exporter = exportTask.getExporter();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (settings.getBoolean("hideincompletedatawarnings", false) || !exporter.maybeIncomplete()) {
            exportTask.execute();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title);
            String missingSdCardFolders = exporter.getIncompleteDataNames(this);
            builder.setMessage(getString(R.string.warning_incompletedata_export, missingSdCardFolders));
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
     * Receives the tapped row index from ContactOptionsAdapter: 0 backup, 1 restore, 3 view, 4
     * send, 5 delete a backup, 6 wipe the call log.
     */
    @Override
    public void onOptionsClicked(int options_pos) {
        LogUtils.i("CallLogsActivity onOptionsClicked options_pos " + options_pos);
        switch (options_pos) {
            case 0:
                if (exportDialog == null) {
                    exportDialog = new ProgressDialog(this);
                }
                // The pref_service_dialog flag is cleared before each export starts.
                Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", false);
                checkProgressDialog(exportDialog);
                // A new ExportTask is built on every tap, using the second entry of
                // exporterInfos.ids to choose the exporter.
                checkExportTaskForIncompleteData(new ExportTask(exportDialog, listAdapter, exporterInfos.ids[1]));
                break;
            case 1:
                // Cases 1, 3, 4 and 5 open the same picker at the stored perf_backup_folder, with
                // folder selection allowed and the calllogs_ prefix. Only the request code
                // differs, and onActivityResult uses it to route the picked path.
                Intent restore_calllogs_intent = new Intent(getBaseContext(), FileDialog.class);
                restore_calllogs_intent.putExtra("START_PATH", Utils.getInstance(this).getString("perf_backup_folder"));
                restore_calllogs_intent.putExtra("CAN_SELECT_DIR", true);
                restore_calllogs_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_calllogs_intent, REQUEST_RESTORE_CALLLOGS);
                break;
            case 3:
                Intent view_calllogs_intent = new Intent(getBaseContext(), FileDialog.class);
                view_calllogs_intent.putExtra("START_PATH", Utils.getInstance(this).getString("perf_backup_folder"));
                view_calllogs_intent.putExtra("CAN_SELECT_DIR", true);
                view_calllogs_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(view_calllogs_intent, REQUEST_VIEW);
                break;
            case 4:
                // Connectivity is checked before the picker opens, which is why the Drive choice
                // in viewBackup does not check again.
                if (Utils.isOnline()) {
                    Intent send_cloud_intent = new Intent(getBaseContext(), FileDialog.class);
                    send_cloud_intent.putExtra("START_PATH", Utils.getInstance(this).getString("perf_backup_folder"));
                    send_cloud_intent.putExtra("CAN_SELECT_DIR", true);
                    send_cloud_intent.putExtra("extra_file_name_starts", file_name_starts);
                    startActivityForResult(send_cloud_intent, REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
            case 5:
                Intent delete_calllogs_intent = new Intent(getBaseContext(), FileDialog.class);
                delete_calllogs_intent.putExtra("START_PATH", Utils.getInstance(this).getString("perf_backup_folder"));
                delete_calllogs_intent.putExtra("CAN_SELECT_DIR", true);
                delete_calllogs_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(delete_calllogs_intent, REQUEST_DELETE_BACKUP);
                break;
            case 6:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.alert_delete_calllogs));

                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The query only tests whether any row exists. On an empty log nothing is
                        // deleted and no progress or toast appears; the cursor is closed whenever
                        // the query returned one.
                        Cursor managedCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
                        // deleteCallLogs() removes every entry at once, so one run is enough
                        if (managedCursor != null) {
                            if (managedCursor.moveToNext()) {
                                deleteCallLogs();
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
     * Parses a call log backup XML, then acts by mode. REQUEST_VIEW opens the viewer,
     * REQUEST_RESTORE_CALLLOGS starts an import, 4 and 5 refresh the status line, and
     * REQUEST_SEND_CLOUD offers Drive or sharing. A file that cannot be opened ends in the outer
     * catch with the no-backups message, and no mode action runs.
     */
    public void viewBackup(String path, int mode) {
        Gson gson = new Gson();
        try {

            File file = new File(path);
            LogUtils.i("viewBackup  file path " + file.getAbsolutePath() + " file.exists() " + file.exists());
            // A missing or unreadable file throws FileNotFoundException, which is caught by the
            // outer IOException handler.
            InputStream inputStream = new FileInputStream(file);

            // The forceList path does not cover /calls/call. A file with one call element
            // therefore yields an object under "call", while several yield an array; both shapes
            // are handled below.
            XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null).forceList("/container/entry/forcedlist").build();
            inputStream.close();
            String formatted = xmlToJson.toString();
            LogUtils.i("viewBackup  formatted " + formatted);
            // Any parse failure here is swallowed, including a file without a calls element. The
            // list starts afresh, so the mode action below runs with this file's calls read so far.
            arr_calllogs = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(formatted);
                // Example: a calls element holding three call elements converts to
                // {"calls":{"call":[{...},{...},{...}]}}, so the array branch adds 3 entries. With
                // only one, the object branch adds 1.
                JSONObject calls = jsonObject.optJSONObject("calls");
                // A calls object with no "call" key leaves the list empty, so every mode below
                // sees size 0.
                if (calls.has("call")) {
                    JSONObject singleCall = calls.optJSONObject("call");
                    if (singleCall != null) {
                        // Gson maps the JSON keys onto the fields of call by name.
                        call calllog = gson.fromJson(singleCall.toString(), call.class);
                        Log.i("calendar xml size ", "else size  " + calllog.getFormatted_number());
                        arr_calllogs.add(calllog);
                    } else {
                        JSONArray callArray = calls.optJSONArray("call");
                        Log.i("calendar xml size ", "else size  " + callArray.length());

                        // Arrays.asList gives a fixed-size view; addAll copies its entries into
                        // the growable arr_calllogs.
                        List<call> calllogsList = Arrays.asList(gson.fromJson(callArray.toString(), call[].class));
                        for (int i = 0; i < calllogsList.size(); i++) {
                            Log.i("calendar xml size ", " size  " + calllogsList.get(i).getFormatted_number());
                        }
                        arr_calllogs.addAll(calllogsList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i("CallLogsActivity viewBackup arr_calllogs size " + arr_calllogs.size());
            // The mode actions run even if the inner parse failed, using whatever was parsed
            // before the failure.
            if (mode == REQUEST_VIEW) {
                // Only the path is handed to the viewer; the list parsed here is not passed on.
                Intent view_calllogs = new Intent(this, ViewCalllogsActivity.class);
                view_calllogs.putExtra("extra_calllogs_xml_url", path);
                view_calllogs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(view_calllogs);
            } else if (mode == REQUEST_RESTORE_CALLLOGS) {
                if (importDialog == null) {
                    importDialog = new ProgressDialog(this);
                    importDialog.setCancelable(false);
                }

                checkProgressDialog(importDialog);
                restore_file = new File(path);
                // This marker is written before the import task starts.
                Utils.getInstance(this).setString("pref_restore_clicked", "calllogs");
                // The parsed call count goes to the task and is 0 if parsing found nothing.
                // import_receiver later reads the same list to update the count label.
                new ImportTask(importDialog, restore_file, arr_calllogs.size()).execute();
            } else if (mode == 4) {
                LogUtils.i("CallLogsActivity viewBackup else if (m==4) calllogs_last_backup " + calllogs_last_backup);
                File backup_file = new File(calllogs_last_backup);
                LogUtils.i("CallLogsActivity viewBackup else if (m==4) file1.exists() " + backup_file.exists());
                if (backup_file.exists()) {
                    Date last_date = new Date(backup_file.lastModified());
                    String date = simpleDateFormat.format(last_date);
                    LogUtils.i("CallLogsActivity viewBackup else if (m==4) date " + date);
                    // Example: 12 parsed calls give "(12)" followed by the file's modified time in
                    // date_format. A missing file leaves the status line unchanged.
                    binding.tvBackupStatus.setText("(" + arr_calllogs.size() + ")" + date);
                }

            } else if (mode == 5) {
                LogUtils.i("CallLogsActivity viewBackup else if (m==4) path " + path);
                File backup_file = new File(path);
                LogUtils.i("CallLogsActivity viewBackup else if (m==4) file1.exists() " + backup_file.exists());
                if (backup_file.exists()) {
                    Date last_date = new Date(backup_file.lastModified());
                    String date = simpleDateFormat.format(last_date);
                    LogUtils.i("CallLogsActivity viewBackup else if (m==4) date " + date);
                    binding.tvBackupStatus.setText("(" + arr_calllogs.size() + ")" + date);
                }

            } else if (mode == REQUEST_SEND_CLOUD) {
                LogUtils.i("CallLogsActivity viewBackup else if (m==6) path " + path);
                AlertDialog.Builder cloud_builder = new AlertDialog.Builder(this);
                // Item 0 sends the file to Drive and item 1 shares it; any other index only
                // dismisses the dialog.
                cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        dialog.dismiss();
                        if (which == 0) {
                            if ((Utils.getInstance(CallLogsActivity.this).getString("pref_drive_folder_id") != null) && !(Utils.getInstance(CallLogsActivity.this).getString("pref_drive_folder_id").equals(""))) {
                                LogUtils.i("CallLogsActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");
                                Intent drive_intent = new Intent(CallLogsActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                startActivity(drive_intent);
                            } else {
                                LogUtils.i("CallLogsActivity viewBackup else if (m==6) CreateFolderActivity ");
                                Intent drive_intent = new Intent(CallLogsActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", path);
                                drive_intent.putExtra("extra_connect_drive_settings", false);
                                startActivity(drive_intent);
                            }
                        } else if (which == 1) {
                            File file = new File(path);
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
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Clears the whole device call log on a background thread, with the shared progress dialog
     * shown from onPreExecute until onPostExecute.
     */
    public void deleteCallLogs() {

        // The message is set before the task runs, because onPreExecute shows the dialog right
        // away.
        mProgressDialog.setMessage(getString(R.string.msg_delete_calllogs));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // A null selection and null arguments match every row of the call log provider.
                getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                        null,
                        null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();
                Toast.makeText(CallLogsActivity.this, getString(R.string.del_calllogs_success), Toast.LENGTH_SHORT).show();
                // The count label is set to 0 without querying the provider again.
                binding.tvCalllogsCount.setText(getString(R.string.lbl_top_calllogs)+ "0");
            }
        }.execute();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; on RESULT_OK the extras are expected to carry RESULT_PATH.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_VIEW) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CallLogsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, REQUEST_VIEW);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_RESTORE_CALLLOGS) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CallLogsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, REQUEST_RESTORE_CALLLOGS);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_SEND_CLOUD) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CallLogsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    viewBackup(sdcard_path, REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_DELETE_BACKUP) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CallLogsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    // Backup deletion is handled entirely here and never goes through viewBackup.
                    File file = new File(sdcard_path);
                    LogUtils.i("CallLogsActivity onActivityResult file.exists before " + file.exists());
                    // With && short-circuiting, a missing file is never deleted; a failed delete
                    // gives no toast and no media scan.
                    if (file.exists() && file.delete()) {
                        Toast.makeText(this, getString(R.string.delete_backup_success), Toast.LENGTH_SHORT).show();
                        // Before KitKat a media-mounted broadcast rescans all storage; from KitKat
                        // on only the deleted path is rescanned, so the media index drops it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            String[] paths = {sdcard_path};
                            MediaScannerConnection.scanFile(this, paths, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        }
                        // This is a plain string comparison with the path from the intent. Only
                        // the stored preference is cleared; calllogs_last_backup and the status
                        // line keep their values.
                        if (sdcard_path.equals(calllogs_last_backup)) {
                            Utils.getInstance(this).setString("pref_calllogs_lastbackup_url", "");
                        }
                    }
                    LogUtils.i("CallLogsActivity onActivityResult file.exists after " + file.exists());
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Fires when the restore broadcast arrives and takes the count from the list parsed by the
     * restore-mode viewBackup, not from the provider. An empty list leaves the label unchanged.
     */
    BroadcastReceiver import_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("CallLogsActivity import_receiver onReceive ");
            if (arr_calllogs != null && arr_calllogs.size() > 0) {
                LogUtils.i("CallLogsActivity import_receiver onReceive arr_calllogs.size() " + arr_calllogs.size());
                binding.tvCalllogsCount.setText(getString(R.string.lbl_top_calllogs) + arr_calllogs.size());
            }
            // The success dialog is posted 100 ms after receipt on a handler bound to the main
            // thread, where the receiver runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(CallLogsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_restore_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    LogUtils.i("CallLogsActivity import_receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();

                                }
                            }).show();

                }
            }, 100);


        }
    };
    /**
     * Fires when a backup finishes. It reads the new backup path at that moment, refreshes the
     * status through viewBackup mode 5, and queues a success dialog that can lead to the upload
     * choice.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Final so the confirm click below can hand the same path to dialogViewBinding.
            final String last_backup_pref = Utils.getInstance(context).getString("pref_calllogs_lastbackup_url");
            LogUtils.i("CallLogsActivity receiver onReceive last_backup_pref " + last_backup_pref);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialogAd(CallLogsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                    LogUtils.i("BookmarksActivity receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();
                                    // The upload_backup preference is read when the user confirms,
                                    // not when the broadcast arrives.
                                    if (Utils.getInstance(CallLogsActivity.this).getBoolean("upload_backup")) {
                                        dialogViewBinding(last_backup_pref);
                                    }
                                }
                            }).show();
                }
            }, 100);

            // This runs synchronously before the posted dialog, so the status line is refreshed
            // first; a null or empty path shows the never-backed-up text.
            if (last_backup_pref != null && !last_backup_pref.equals("")) {
                LogUtils.i("CallLogsActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) ");
                viewBackup(last_backup_pref, 5);
            } else {
                LogUtils.i("CallLogsActivity initViews if (last_backup_pref != null && !last_backup_pref.equals(\"\")) else ");
                binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered once in onCreate, so each is unregistered exactly once
        // here.
        unregisterReceiver(receiver);
        unregisterReceiver(import_receiver);

    }

}
