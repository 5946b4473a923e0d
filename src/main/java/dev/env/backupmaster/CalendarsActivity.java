/*
 * Runs a screen of calendar backup actions. It backs up every calendar, event, attendee, alert and
 * reminder that CalendarDB returns into one XML file, restores such a file, sends or deletes
 * backup files, and deletes all events. A list adapter reports the tapped row to onOptionsClicked,
 * which either runs the work in an AsyncTask behind one shared progress dialog or opens
 * FileDialog, whose chosen path comes back through onActivityResult by request code. Backup
 * records the new file's path in preferences, and the status line and the send dialog read it from
 * there. Restore converts the XML to JSON and inserts one section per chained task, with
 * restore_pos as the shared step counter, so it must be 0 when a restore starts.
 */
package dev.env.backupmaster;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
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
import dev.env.backupmaster.calendar.Attendees;
import dev.env.backupmaster.calendar.CalendarAlerts;
import dev.env.backupmaster.calendar.CalendarDB;
import dev.env.backupmaster.calendar.Events;
import dev.env.backupmaster.calendar.Reminders;
import dev.env.backupmaster.databinding.ActivityCalendarsBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from ContactOptionsAdapter through onOptionsClicked; everything else on this
 * screen is reached from those taps, the toolbar menu or results returned by FileDialog.
 */
public class CalendarsActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked {
    ActivityCalendarsBinding binding;
    AlertBackupCloudBinding alertBinding;
    ContactOptionsAdapter contactOptionsAdapter;
    Handler handler;
    private ProgressDialog exportDialog;
    private Exporter.ExporterInfos exporterInfos;
    public BackupFilesListAdapter listAdapter;
    /**
     * Holds the path that FileDialog returned most recently. The send dialog's click listener
     * reads it after onActivityResult has returned, which is why it is a field and not a local.
     */
    private String sdcard_path;
    /**
     * calendars_count is a display string and calendars_last_backup is a file path, not a time;
     * both come from the launching intent and may be null.
     */
    String calendars_options_title[],calendars_count,calendars_last_backup;
    int calendars_options_image_id[];
    ProgressDialog mProgressDialog;
    /**
     * Prefix of every backup file name and the filter handed to FileDialog as
     * extra_file_name_starts. backup() writes the same literal "calendars_", so the two must stay
     * equal for new backups to appear in the file lists.
     */
    String file_name_starts = "calendars_";
    SimpleDateFormat simpleDateFormat,simpleDateFormat1;
    /**
     * date_format shows last-backup times, with hh the 12-hour field and no AM/PM marker.
     * date_format1 builds file names with the 24-hour HH, so the names sort by time.
     */
    String date_format = "dd/MM/yyyy hh:mm", date_format1 = "yyyyMMddHHmmss";
    /**
     * Bare file name, not a full path, of the file the latest backup wrote. backup() sets it on
     * the background thread and onPostExecute reads it; AsyncTask runs onPostExecute only after
     * doInBackground returns, so the read sees the new name.
     */
    String str_backup_file_path = "";

    /**
     * The three request codes tell onActivityResult which FileDialog flow produced the returned
     * path; each value must stay distinct from the others.
     */
    protected static final int REQUEST_RESTORE_CALENDARS = 2;
    protected static final int REQUEST_DELETE_BACKUP = 4;
    protected static final int REQUEST_SEND_CLOUD = 6;
    /**
     * Index of the next restore section: 0 calendars, 1 events, 2 attendees, 3 reminders, 4
     * alerts, 5 done. Each restore* method increments it once, and onActivityResult resets it to 0
     * before a new restore.
     */
    int restore_pos =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_calendars);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow white with SRC_ATOP so it shows against the toolbar colour while
        // keeping the drawable's shape.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_calendars));
        // Both extras can be missing; calendars_last_backup then stays null and initViews shows
        // the never-backed-up label.
        if(getIntent().getExtras() != null){
            calendars_count = getIntent().getExtras().getString("extra_calendars_count");
            calendars_last_backup = getIntent().getExtras().getString("extra_calendars_last_backup");
            LogUtils.i("CalendarsActivity onCreate calendars_last_backup "+ calendars_last_backup + " calendars_count "+ calendars_count);
        }
        // Both formatters must exist before initViews, which formats the last backup file's time
        // with simpleDateFormat.
        simpleDateFormat = new SimpleDateFormat(date_format);
        simpleDateFormat1 = new SimpleDateFormat(date_format1);
        handler = new Handler();
        // initViews reads calendars_count and calendars_last_backup, so it has to run after the
        // extras above are read.
        initViews();
        // Queries events for these columns only to log the row count and the column names the
        // provider returns; nothing from this cursor is kept or shown.
        String[] FIELDS = new String[] {
                "calendar_id",
                "allDay",
                "_id",
                "eventColor",
                "eventLocation",
                "eventEndTimezone",
                "eventTimezone",
                "duration" };
        Cursor calendar_cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, FIELDS,
                null,
                null,
                null);
        LogUtils.i("CalendarsActivity onCreate calendar_cursor.getCount() "+calendar_cursor.getCount());
        String[] columnNames = calendar_cursor.getColumnNames();

        LogUtils.i("CalendarsActivity onCreate columnNames.length "+ columnNames.length );
        for(int i=0 ; i<columnNames.length ; i++){
            LogUtils.i("CalendarsActivity onCreate columnNames[i] "+columnNames[i]+" ");
        }


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }


    /**
     * Handled ids return true; any other id goes to the superclass and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing settings activity in the back stack
                // instead of stacking a second one.
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    public void onBackPressed(){

        super.onBackPressed();

    }


    /**
     * Fills the options list, creates the adapters and the progress dialog, and sets the count and
     * last-backup labels from the intent extras.
     */
    public void initViews(){
        calendars_options_title = new String[6];
        calendars_options_image_id = new int[6];

        // The string array replaces the six-slot array created just above; its length decides how
        // many rows the adapter shows.
        calendars_options_title = getResources().getStringArray(R.array.arr_calendars_options_title);
        // Icons line up with the titles by index. Index 2 holds 0 in place of a drawable id, and
        // onOptionsClicked has no case for position 2, so that row does nothing when tapped.
        calendars_options_image_id = new int[]{R.drawable.ic_backup_all,R.drawable.ic_restore,0,R.drawable.ic_send_cloud,R.drawable.ic_delete_backups,R.drawable.ic_delete_all_calendars};

        contactOptionsAdapter = new ContactOptionsAdapter(this,calendars_options_title,calendars_options_image_id);
        contactOptionsAdapter.setOptionsClicked(this);
        binding.lvCalendarsOptions.setAdapter(contactOptionsAdapter);

        exporterInfos = Exporter.getExporterInfos(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getString("storage.location",MainActivity.STANDARD_DIRNAME);
        listAdapter = new BackupFilesListAdapter(this, prefs);

        // The count label changes only for a non-empty count; otherwise the layout's own text
        // stays.
        if(calendars_count != null && !calendars_count.equals("")){
            binding.tvCalendarsCount.setText(getString(R.string.lbl_top_calendars)+" "+calendars_count);
        }
        // The status shows the backup file's modification time only when the path is present, is
        // not the never-backed-up text, and the file still exists. With count "12" it reads "(12)"
        // followed by the dd/MM/yyyy hh:mm time. If the path is set but the file is gone, neither
        // branch sets the status, and the layout's text remains.
        if(calendars_last_backup != null && !calendars_last_backup.equals("") && !calendars_last_backup.equals(getString(R.string.lbl_top_neverbackup))){
            File file1 = new File(calendars_last_backup);
            LogUtils.i("CalendarsActivity backup else if (m==4) file1.exists() "+ file1.exists());
            if(file1.exists()){
                Date lastModDate = new Date(file1.lastModified());
                String date = simpleDateFormat.format(lastModDate);
                LogUtils.i("CalendarsActivity backup else if (m==4) date "+ date);
                binding.tvBackupStatus.setText("("+calendars_count+")"+date);
            }

        }else{
            binding.tvBackupStatus.setText(""+ getString(R.string.lbl_top_neverbackup));
        }


        // One progress dialog serves backup, restore and delete. It is not cancelable, so the user
        // cannot dismiss it while a task is still running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);



    }

    @Override
    public void onOptionsClicked(int options_pos) {
        LogUtils.i("CalendarsActivity onOptionsClicked options_pos "+options_pos);

        switch (options_pos)
        {
            case 0:
                mProgressDialog.setMessage(getString(R.string.msg_backup_calendars));
                // The event list is read here only to decide whether to start. The task reads it
                // again in the background, so the file holds the events that exist when the task
                // runs.
                List<Events> arr_data = CalendarDB.getAllEvents(this);
                Log.i("calendar size "," "+arr_data.size());
                if (arr_data.size() > 0) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // onPreExecute runs on the main thread, so the dialog is on screen
                            // before the background read and write begin.
                            mProgressDialog.show();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            List<Events> arr_data = CalendarDB.getAllEvents(CalendarsActivity.this);
                            Log.i("calendar size "," "+arr_data.size());
                            if (arr_data.size() > 0) {
                                return backup(arr_data);
                            }

                            // If the events disappeared between the two reads, nothing is written
                            // and onPostExecute shows the error toast.
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean written) {
                            super.onPostExecute(written);
                            LogUtils.i("CalendarsActivity backup str_backup_file_path "+str_backup_file_path);
                            // A failed write keeps the last backup as it was and shows an error
                            // instead of the completion alert.
                            if (!written) {
                                mProgressDialog.dismiss();
                                Toast.makeText(CalendarsActivity.this, getString(R.string.error_somethingwentwrong, str_backup_file_path), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The last-backup path is the backup folder, then "/", then the name
                            // backup() chose. The status line changes only when that file exists.
                            Utils.getInstance(CalendarsActivity.this).setString("pref_calendars_lastbackup_url", Utils.getInstance(CalendarsActivity.this).getString("perf_backup_folder")+"/"+str_backup_file_path);
                            LogUtils.i("CalendarsActivity backup PREF_CALENDARS_LASTBACKUP_URL "+Utils.getInstance(CalendarsActivity.this).getString("pref_calendars_lastbackup_url"));
                            File file1 = new File(Utils.getInstance(CalendarsActivity.this).getString("pref_calendars_lastbackup_url"));
                            LogUtils.i("CalendarsActivity backup else if (m==4) file1.exists() "+ file1.exists());
                            if(file1.exists()){
                                Date lastModDate = new Date(file1.lastModified());
                                String date = simpleDateFormat.format(lastModDate);
                                LogUtils.i("CalendarsActivity backup else if (m==4) date "+ date);
                                binding.tvBackupStatus.setText("("+calendars_count+")"+date);
                            }
                            mProgressDialog.dismiss();
                            // The 100 ms delay lets the progress dialog close before the
                            // completion alert opens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new SweetAlertDialogAd(CalendarsActivity.this,
                                            SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("")
                                            .setContentText(getString(R.string.lbl_bckup_completed))
                                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {
                                                    LogUtils.i("CalendarsActivity receiver onReceive OnSweetClickListener ");
                                                    sweetAlertDialog.dismiss();
                                                    // The send dialog opens only when the upload_backup
                                                    // preference is true, and it receives the same full
                                                    // path that was just stored as the last backup.
                                                    if(Utils.getInstance(CalendarsActivity.this).getBoolean("upload_backup")){
                                                        dialogViewBinding(Utils.getInstance(CalendarsActivity.this).getString("pref_calendars_lastbackup_url"));
                                                    }
                                                }
                                            })

                                            .show();
                                }
                            }, 100);
                        }
                    }.execute();
                } else {
                    Toast.makeText(this,getString(R.string.err_no_calendars),Toast.LENGTH_SHORT).show();
                }


                break;

            case 1:
                // Restore browses the backup folder from preferences with directories not
                // selectable; the chosen file returns as REQUEST_RESTORE_CALENDARS.
                Intent restore_backup_intent = new Intent(getBaseContext(),FileDialog.class);
                restore_backup_intent.putExtra("START_PATH", Utils.getInstance(CalendarsActivity.this).getString("perf_backup_folder"));
                restore_backup_intent.putExtra("CAN_SELECT_DIR", false);

                restore_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_backup_intent, REQUEST_RESTORE_CALENDARS);
                break;

            case 3:
                // Sending starts only when Utils.isOnline() is true; offline, only the no-internet
                // toast appears.
                if (Utils.isOnline()) {
                    Intent send_cloud_intent = new Intent(getBaseContext(),FileDialog.class);
                    // Sending and deleting browse backupmaster under external storage, not the
                    // perf_backup_folder preference that backup and restore use, so both point at
                    // the same files only when that preference holds this path.
                    send_cloud_intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath()+ "/backupmaster");
                    send_cloud_intent.putExtra("CAN_SELECT_DIR", true);
                    send_cloud_intent.putExtra("extra_file_name_starts", file_name_starts);
                    startActivityForResult(send_cloud_intent, REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Intent delete_backup_intent = new Intent(getBaseContext(),FileDialog.class);
                delete_backup_intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath()+ "/backupmaster");
                delete_backup_intent.putExtra("CAN_SELECT_DIR", true);
                delete_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(delete_backup_intent, REQUEST_DELETE_BACKUP);

                break;
            case 5:
                // Deleting all events asks for confirmation first; only the positive button calls
                // deleteCalendars, and the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(CalendarsActivity.this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.alert_delete_calendars));
                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteCalendars();
                    }
                });
                builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;
        }

    }


    /**
     * Shows a dialog that offers three choices for the file at file_path: upload it to Drive,
     * share it with another app, or cancel.
     */
    public void dialogViewBinding(final String file_path){
        LogUtils.i("CalendarsActivity dialogViewBinding file_path "+ file_path);
        // The 500 ms delay runs on the handler made in onCreate, so the dialog is built and shown
        // on the main thread after the completion alert has closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(CalendarsActivity.this);
                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(CalendarsActivity.this),R.layout.alert_backup_cloud, null, false);
                dialogBuilder.setView(alertBinding.getRoot());
                final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();

                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if(Utils.isOnline()){
                            // A stored, non-empty Drive folder id sends the file into that folder
                            // through CreateFolderInFolderActivity; otherwise CreateFolderActivity
                            // is asked to create a folder, with extra_connect_drive_settings set
                            // to false.
                            if(Utils.getInstance(CalendarsActivity.this).getString("pref_drive_folder_id") != null && !Utils.getInstance(CalendarsActivity.this).getString("pref_drive_folder_id").equals("")){
                                LogUtils.i("CalendarsActivity viewBackup else if (m==6)"+ " CreateFolderInFolderActivity ");
                                Intent drive_intent = new Intent(CalendarsActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path",file_path);
                                startActivity(drive_intent);
                            }else{
                                LogUtils.i("CalendarsActivity viewBackup else if (m==6)"+ " CreateFolderActivity ");
                                Intent drive_intent = new Intent(CalendarsActivity.this, CreateFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path",file_path);
                                drive_intent.putExtra("extra_connect_drive_settings",false);
                                startActivity(drive_intent);
                            }
                        }else{
                            Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertBinding.btnSendOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(file_path);
                        // The dialog closes only when the file exists; for a missing file the
                        // button does nothing and the dialog stays open.
                        if (file.exists()) {
                            alertDialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            sendIntent.setType("text/xml");
                            if(Utils.isOnline()){
                                startActivity(sendIntent);
                            }else {
                                Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                alertBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        },500);
    }


    /**
     * Restores calendar rows, step 0 of the chain. A section with one element arrives from
     * XmlToJson as an object and one with several as an array, so the object form is tried first
     * and the array form is the fallback.
     */
    public void restoreCalendars(String formatted){
        Gson gson = new Gson();
        JSONObject jsonOutput = null;
        try {
            jsonOutput = new JSONObject(formatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every section sits under the allCalendars root; restoreCalendar has already checked that
        // the text starts with that key.
        JSONObject allCalendars = jsonOutput.optJSONObject("allCalendars");

        if (allCalendars.has("Calendar")) {
            JSONObject singleObj = allCalendars.optJSONObject("Calendar");
            if (singleObj != null) {
                // Gson fills the Calendar fields whose names match the keys XmlToJson made from
                // the element's attributes and children, so those names must match the fields for
                // any value to be restored.
                dev.env.backupmaster.calendar.Calendar calendar = gson.fromJson(singleObj.toString(), dev.env.backupmaster.calendar.Calendar.class);
                {
                    CalendarDB.insertCalendar(CalendarsActivity.this,calendar );
                    Log.i("Calendar", "if size  " + calendar.account_name);
                }
            } else {
                JSONArray jsonArr = allCalendars.optJSONArray("Calendar");
                Log.i("Calendar", "else size  " + jsonArr.length());
                // Gson builds an array from the JSON array, and Arrays.asList wraps it so it can
                // be walked by index.
                List<dev.env.backupmaster.calendar.Calendar> calendars = Arrays.asList(gson.fromJson(jsonArr.toString(), dev.env.backupmaster.calendar.Calendar[].class));
                for (int i = 0; i < calendars.size(); i++) {
                    CalendarDB.insertCalendar(CalendarsActivity.this,calendars.get(i));
                }
            }
        }
        // The counter advances even when the section is missing, so a backup without calendars
        // still moves the chain on to events.
        restore_pos++;

    }

    /**
     * Restores event rows, step 1, using the same object-or-array handling as restoreCalendars.
     */
    public void restoreEvents(String formatted){
        Gson gson = new Gson();
        JSONObject jsonOutput = null;
        try {
            jsonOutput = new JSONObject(formatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject allCalendars = jsonOutput.optJSONObject("allCalendars");

        if (allCalendars.has("Events")) {
            JSONObject singleObj = allCalendars.optJSONObject("Events");
            if (singleObj != null) {
                Events event = gson.fromJson(singleObj.toString(), Events.class);
                {
                    CalendarDB.insertCalendarEvent(CalendarsActivity.this,event );
                    Log.i("Events", "if size  " + event.title);
                }
            } else {
                JSONArray jsonArr = allCalendars.optJSONArray("Events");
                Log.i("Events", "else size  " + jsonArr.length());
                List<Events> events = Arrays.asList(gson.fromJson(jsonArr.toString(), Events[].class));
                for (int i = 0; i < events.size(); i++) {
                    CalendarDB.insertCalendarEvent(CalendarsActivity.this,events.get(i));
                }
            }
        }
        restore_pos++;
    }
    /**
     * Restores attendee rows, step 2, using the same object-or-array handling.
     */
    public void restoreAttendee(String formatted){
        Gson gson = new Gson();
        JSONObject jsonOutput = null;
        try {
            jsonOutput = new JSONObject(formatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject allCalendars = jsonOutput.optJSONObject("allCalendars");

        if (allCalendars.has("Attendees")) {
            JSONObject singleObj = allCalendars.optJSONObject("Attendees");
            if (singleObj != null) {
                Attendees attendee = gson.fromJson(singleObj.toString(), Attendees.class);
                {
                    try {
                        CalendarDB.insertCalendarAttendees(CalendarsActivity.this, attendee);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.i("Attendees", "if size  " + attendee.attendeeName);
                }
            } else {
                JSONArray jsonArr = allCalendars.optJSONArray("Attendees");
                Log.i("Attendees", "else size  " + jsonArr.length());
                List<Attendees> attendees = Arrays.asList(gson.fromJson(jsonArr.toString(), Attendees[].class));
                for (int i = 0; i < attendees.size(); i++) {
                    // Each insert has its own catch, so a failing attendee is logged and the loop
                    // goes on with the next one.
                    try {

                        CalendarDB.insertCalendarAttendees(CalendarsActivity.this, attendees.get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        restore_pos++;
    }
    /**
     * Restores reminder rows, step 3. It runs before the alerts step even though backup() writes
     * alerts before reminders; the sections are found by key, so their order in the file does not
     * matter.
     */
    public void restoreReminder(String formatted){
        Gson gson = new Gson();
        JSONObject jsonOutput = null;
        try {
            jsonOutput = new JSONObject(formatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject allCalendars = jsonOutput.optJSONObject("allCalendars");

        if (allCalendars.has("Reminders")) {
            JSONObject singleObj = allCalendars.optJSONObject("Reminders");
            if (singleObj != null) {
                Reminders reminder = gson.fromJson(singleObj.toString(), Reminders.class);
                {
                    try{
                        CalendarDB.insertCalendarReminder(CalendarsActivity.this, reminder);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Log.i("Reminders", "if size  " + reminder.event_id);
                }
            } else {
                JSONArray jsonArr = allCalendars.optJSONArray("Reminders");
                Log.i("Reminders", "else size  " + jsonArr.length());
                List<Reminders> reminders = Arrays.asList(gson.fromJson(jsonArr.toString(), Reminders[].class));
                for (int i = 0; i < reminders.size(); i++) {
                    // A reminder that fails to insert is logged and skipped, and the remaining
                    // reminders are still inserted.
                    try{
                        CalendarDB.insertCalendarReminder(CalendarsActivity.this, reminders.get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        restore_pos++;
    }
    /**
     * Restores alert rows, step 4, the last one; after it restore_pos reaches 5 and the chain
     * ends.
     */
    public void restoreCalendarAlert(String formatted){
        Gson gson = new Gson();
        JSONObject jsonOutput = null;
        try {
            jsonOutput = new JSONObject(formatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject allCalendars = jsonOutput.optJSONObject("allCalendars");

        if (allCalendars.has("CalendarAlerts")) {
            JSONObject singleObj = allCalendars.optJSONObject("CalendarAlerts");
            if (singleObj != null) {
                CalendarAlerts alert = gson.fromJson(singleObj.toString(), CalendarAlerts.class);
                {
                    try{
                        CalendarDB.insertCalendarAlert(CalendarsActivity.this, alert);
                        Log.i("CalendarAlerts", "if size  " + alert.event_id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            } else {
                JSONArray jsonArr = allCalendars.optJSONArray("CalendarAlerts");
                Log.i("CalendarAlerts", "else size  " + jsonArr.length());
                List<CalendarAlerts> alerts = Arrays.asList(gson.fromJson(jsonArr.toString(), CalendarAlerts[].class));
                // Each alert has its own catch, so one failed insert does not stop the rest of the
                // array.
                for (int i = 0; i < alerts.size(); i++) {
                    try{
                        CalendarDB.insertCalendarAlert(CalendarsActivity.this, alerts.get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        restore_pos++;
    }


    /**
     * Runs one restore step per call and calls itself again from onPostExecute. The file is read
     * and converted to JSON again on every call, so a restore parses it five times.
     */
    public void restoreCalendar(final String path){
        File backupfile = new File(path);
        LogUtils.i(" calendar " + backupfile.exists()+" " + backupfile.toString()+" "+backupfile.exists());
        if (backupfile.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(backupfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // XmlToJson turns the whole XML file into one JSON text; attributes and child elements
            // become keys of their element's object.
            XmlToJson xmlToJson = new XmlToJson.Builder(inputStream,null).build();
            final String formatted = xmlToJson.toString();
            Log.i("calendar xml size "," formatted  "+ formatted);
            // A file that cannot be read, or whose root is not allCalendars, is no calendar backup.
            if (formatted == null || !formatted.startsWith("{\"allCalendars\":{")) {
                Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                return;
            }
            // Each run restores one section (selected by restore_pos) and then starts the next run until all five are done.
            new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The message is set and the dialog shown only on the first step, so the
                        // later steps in the chain do not show it again.
                        if(restore_pos == 0) {
                            mProgressDialog.setMessage(getString(R.string.msg_restore_calendars));
                            mProgressDialog.show();
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        LogUtils.i("CalendarsActivity restoreCalendar restore_pos "+ restore_pos);
                        // Trace: the pos 0 run restores calendars and leaves pos at 1.
                        // onPostExecute sees 1, not 5, and calls restoreCalendar again, which
                        // restores events. This repeats until the alerts step leaves pos at 5.
                        if(restore_pos == 0) {
                            restoreCalendars(formatted);
                        }else if(restore_pos == 1) {
                            restoreEvents(formatted);
                        }else if(restore_pos == 2) {
                            restoreAttendee(formatted);
                        }else if(restore_pos == 3) {
                            restoreReminder(formatted);
                        }else if(restore_pos == 4){
                            restoreCalendarAlert(formatted);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // At 5 every section is done: the dialog closes, the completion alert
                        // follows 100 ms later, and the count label is refreshed.
                        if(restore_pos == 5) {
                            mProgressDialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new SweetAlertDialogAd(CalendarsActivity.this,
                                            SweetAlertDialog.SUCCESS_TYPE)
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
                            }, 100);
                            // Counts the events now in the provider, so the label shows the total
                            // after restore, including events that were already there.
                            String[] FIELDS = new String[] {
                                    "calendar_id"
                            };
                            Cursor calendar_cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, FIELDS,
                                    null,
                                    null,
                                    null);
                            binding.tvCalendarsCount.setText(getString(R.string.lbl_top_calendars)+calendar_cursor.getCount());
                        } else {
                            // Starts the next step. The chain goes on only while the file still
                            // exists, because restoreCalendar checks that first.
                            restoreCalendar(path);
                        }

                    }
                }.execute();
        }
    }

  
    /**
     * Writes every calendar, event, attendee, alert and reminder to one XML file in the backup
     * folder, and stores the file name in str_backup_file_path for onPostExecute. Runs on the
     * background thread. It returns false when the file cannot be written.
     */
    private  boolean backup(List<Events> list) {

        // One builder is reused for every section; it is emptied after each write so each byte is
        // written once.
        StringBuilder sb = new StringBuilder();
        try {

            // mkdirs creates any missing parent folders too, so the first backup works even when
            // the folder path does not exist yet.
            File folder = new File(Utils.getInstance(this).getString("perf_backup_folder"));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The timestamp is the time of this backup, so each backup gets its own name.
            str_backup_file_path = "calendars_"+simpleDateFormat1.format(new Date());
            str_backup_file_path = str_backup_file_path + ".xml";
            File file = new File(folder, str_backup_file_path);
            // DocumentFile.fromFile gives a file Uri for the target, and the content resolver
            // opens a stream to it, creating the file with the timestamped name.
            Uri uri = DocumentFile.fromFile(file).getUri();
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // The count attribute holds the number of events in list, not the number of calendars
            // or of all written elements.
            sb.append("<allCalendars count=\"" + list.size() + "\">\n\t");
            // Calendars are appended all at once and written in one call before the events begin.
            List<dev.env.backupmaster.calendar.Calendar> ar_calendar = CalendarDB.getAllCalendars(this);
            for (dev.env.backupmaster.calendar.Calendar calendar : ar_calendar){
                sb.append(CalendarDB.calendarToXml(calendar));
                sb.append("\n\t");
            }
            outStream.write(sb.toString().getBytes());
            sb.delete(0, sb.length());
            // Events are written in batches of 30 to keep the builder small. With 65 events the
            // loop writes at 30 and at 60, and the call after the loop writes the last 5.
            int counter = 0;
            for (Events calendar : list) {
                sb.append(CalendarDB.eventToXml(calendar));
                sb.append("\n\t");
                ++counter;
                if (counter == 30) {
                    outStream.write(sb.toString().getBytes());
                    sb.delete(0, sb.length());
                    counter = 0;
                }
            }
            outStream.write(sb.toString().getBytes());
            sb.delete(0, sb.length());

            // Attendees use the same batching of 30, with the counter reset first so leftovers
            // from the events section do not shift the batch edges.
            List<Attendees> ar_attendees = CalendarDB.getAllAttendees(this);
            counter = 0;
            for (Attendees attendees :
                    ar_attendees) {
                sb.append(CalendarDB.attendeesToXml(attendees));
                sb.append("\n\t");
                ++counter;
                if (counter == 30) {
                    outStream.write(sb.toString().getBytes());
                    sb.delete(0, sb.length());
                    counter = 0;
                }
            }
            // flush the rest
            outStream.write(sb.toString().getBytes());
            sb.delete(0, sb.length());

            // Alerts are batched the same way, after attendees, with the counter reset again.
            List<CalendarAlerts> ar_calendar_alerts = CalendarDB.getAllCalendarAlerts(this);
            counter = 0;
            for (CalendarAlerts calendarAlerts :
                    ar_calendar_alerts) {
                sb.append(CalendarDB.calendarAlertsToXml(calendarAlerts));
                sb.append("\n\t");
                ++counter;
                if (counter == 30) {
                    outStream.write(sb.toString().getBytes());
                    sb.delete(0, sb.length());
                    counter = 0;
                }
            }
            // flush the rest
            outStream.write(sb.toString().getBytes());
            sb.delete(0, sb.length());

            // Reminders are the last section, and their final partial batch leaves together with
            // the closing root tag.
            List<Reminders> ar_reminders = CalendarDB.getAllReminders(this);
            counter = 0;
            for (Reminders reminders :
                    ar_reminders) {
                sb.append(CalendarDB.remindersToXml(reminders));
                sb.append("\n\t");
                ++counter;
                if (counter == 30) {
                    outStream.write(sb.toString().getBytes());
                    sb.delete(0, sb.length());
                    counter = 0;
                }
            }
            // flush the rest
            sb.append("</allCalendars>");
            outStream.write(sb.toString().getBytes());
            // The stream is flushed and closed only on success; any IOException before this jumps
            // to the catch blocks and the method returns false.
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_RESTORE_CALENDARS){
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CalendarsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")){

                    File folder = new File(sdcard_path);
                    // A directory can come back when a dialog allows picking folders, so only a
                    // file path starts a restore.
                    if (!folder.isDirectory()) {
                        // A finished restore leaves restore_pos at 5; without this reset the first
                        // task would do no inserts and the chain would end at once.
                        restore_pos = 0;
                        restoreCalendar(sdcard_path);
                    } else {
                        Toast.makeText(this, getString(R.string.err_select_file), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups),Toast.LENGTH_SHORT).show();
                }

            }else if (requestCode == REQUEST_SEND_CLOUD){
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CalendarsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")){

                    AlertDialog.Builder cloud_builder = new AlertDialog.Builder(this);
                    // Item 0 sends the file to Drive, with the same folder-id choice as
                    // dialogViewBinding; item 1 shares it through ACTION_SEND when the file
                    // exists.
                    cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(which == 0) {
                                if(Utils.getInstance(CalendarsActivity.this).getString("pref_drive_folder_id") != null && !Utils.getInstance(CalendarsActivity.this).getString("pref_drive_folder_id").equals("")){
                                    LogUtils.i("CalendarsActivity viewBackup else if (m==6)"+ " CreateFolderInFolderActivity ");
                                    Intent drive_intent = new Intent(CalendarsActivity.this, CreateFolderInFolderActivity.class);
                                    drive_intent.putExtra("extra_drive_folder_type", "create");
                                    drive_intent.putExtra("extra_backup_file_path",sdcard_path);
                                    startActivity(drive_intent);
                                }else{
                                    LogUtils.i("CalendarsActivity viewBackup else if (m==6)"+ " CreateFolderActivity ");
                                    Intent drive_intent = new Intent(CalendarsActivity.this, CreateFolderActivity.class);
                                    drive_intent.putExtra("extra_drive_folder_type", "create");
                                    drive_intent.putExtra("extra_backup_file_path",sdcard_path);
                                    drive_intent.putExtra("extra_connect_drive_settings",false);
                                    startActivity(drive_intent);
                                }
                            }else if (which == 1) {
                                    File file = new File(sdcard_path);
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
                    AlertDialog alertDialog = cloud_builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups),Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == REQUEST_DELETE_BACKUP){
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("CalendarsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);
                if (sdcard_path != null && !sdcard_path.equals("")){
                    File file = new File(sdcard_path);
                    LogUtils.i("CalendarsActivity onActivityResult file.exists before "+ file.exists());

                    if(file.exists()) {

                        // The success toast appears only when delete() returns true; a failed
                        // delete shows no message.
                        if (file.delete()) {
                            Toast.makeText(this, getString(R.string.delete_backup_success),Toast.LENGTH_SHORT).show();
                        }
                        // The media index is updated so the deleted file no longer shows in other
                        // apps. Below KitKat the whole external storage is rescanned through a
                        // mounted broadcast; from KitKat on only the deleted path is scanned.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://"
                                            + Environment.getExternalStorageDirectory())));

                        } else {
                            MediaScannerConnection
                                    .scanFile(this, new String[]{sdcard_path}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path,
                                                                            Uri uri) {
                                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                                }
                                            });

                        }
                    }
                    // Logs whether the file still exists after the delete attempt.
                    LogUtils.i("CalendarsActivity onActivityResult file.exists after "+ file.exists());

                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletes events through CalendarDB in the background while the shared progress dialog stays
     * up.
     */
    public void deleteCalendars(){
        mProgressDialog.setMessage(getString(R.string.msg_delete_calendars));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Only CalendarDB.deleteEvents is called, so calendars themselves are not removed
                // here.
                CalendarDB.deleteEvents(CalendarsActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();
                Toast.makeText(CalendarsActivity.this,getString(R.string.del_calendar_success),Toast.LENGTH_SHORT).show();
                // The label is set to 0 without querying the provider, unlike the count shown
                // after a restore.
                binding.tvCalendarsCount.setText(getString(R.string.lbl_top_calendars)+"0");
            }
        }.execute();

    }


}
