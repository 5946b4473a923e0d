/*
 * Lets the user back up device contacts to .vcf files, restore, view, share or delete those files,
 * and wipe all contacts from the device. Tapping an option calls onOptionsClicked. The two backup
 * options set a fresh file name and then start an AsyncTask. That task runs getVCF or getVCFPhone
 * on a worker thread, which fill backup_file_path and backup_count, and the task's onPostExecute
 * reads them on the main thread. The other file actions open FileDialog, and its chosen path comes
 * back through onActivityResult, sorted by request code. The last-backup path and count are kept
 * in prefs, which initViews reads to show the backup status line.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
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
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialogAd;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.adapters.ContactOptionsAdapter;
import dev.env.backupmaster.databinding.ActivityContactsBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.exporter.ContactsExporter;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The options list adapter calls back into onOptionsClicked with the tapped row's position, so
 * positions here must match the order of the title and icon arrays.
 */
public class ContactsActivity extends AppCompatActivity implements ContactOptionsAdapter.OptionsClicked{

    /**
     * Generated binding for activity_contacts; it holds the toolbar, the options list, the count
     * and status labels and the ad banner.
     */
    ActivityContactsBinding binding;
    /**
     * Filled from the launching intent's extras in onCreate. They stay null when the intent
     * carries no extras.
     */
    String contacts_count, contacts_last_backup;
    ContactOptionsAdapter contactOptionsAdapter;
    /**
     * Parallel arrays indexed by option position. The titles come from a resource array and the
     * icons from a literal list in initViews.
     */
    String contacts_options_title[];
    int contacts_options_image_id[];
    /**
     * Prefix for full-backup file names. It is also passed to FileDialog as extra_file_name_starts
     * for every picker this screen opens.
     */
    String file_name_starts = "contacts_";
    /**
     * date_format shows a backup file's last-modified time in the status label. date_format1 gives
     * a 14-digit timestamp with no separators, so backup file names sort by creation time.
     */
    String date_format = "dd/MM/yyyy hh:mm", date_format1 = "yyyyMMddHHmmss";
    SimpleDateFormat simpleDateFormat, simpleDateFormat1;
    /**
     * Request codes that onActivityResult uses to tell which FileDialog action returned.
     */
    protected static final int REQUEST_VIEW = 0, REQUEST_RESTORE_CONTACTS = 2, REQUEST_DELETE_BACKUP = 4, REQUEST_SEND_CLOUD = 6;
    /**
     * Last path returned by FileDialog. The cloud-choice listener reads this field when it is
     * clicked, not a copy taken when the dialog was built.
     */
    private String sdcard_path;
    /**
     * Shared progress dialog for both backup tasks and for deleteContacts. It is created and made
     * non-cancelable in initViews, so it must exist before any of those run.
     */
    ProgressDialog mProgressDialog;
    /**
     * Last-backup count and path as read from prefs in initViews. The delete-backup branch
     * compares against this path.
     */
    String str_backup_count="", str_backup_path="";
    ArrayList<String> vCard;
    Cursor cursor;
    public BackupFilesListAdapter listAdapter;
    /**
     * File names for the full backup (vfile) and the phone-number backup (vfile1). Each is set on
     * click before its task starts, and the background methods append to it.
     */
    String vfile, vfile1;
    private Exporter.ExporterInfos exporterInfos;
    /**
     * Lazily created on the first full-backup click and then reset to a 0..100 horizontal style by
     * checkProgressDialog.
     */
    private ProgressDialog exportDialog;
    /**
     * Created on the main thread in onCreate, so runnables posted by dialogViewBinding run on the
     * main thread.
     */
    Handler handler;
    AlertBackupCloudBinding alertBinding;
    /**
     * Written on the worker thread by getVCF/getVCFPhone and read in onPostExecute. Null there
     * means no vCard reached the file.
     */
    String backup_file_path;
    /**
     * Row count of the contact query from the last backup run, shown in the status label and saved
     * to prefs.
     */
    int backup_count;

    /**
     * Sets up the toolbar and reads the intent extras before calling initViews, because initViews
     * needs contacts_count and simpleDateFormat to already be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contacts);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Setting color for back arrow button
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back-arrow drawable white with SRC_ATOP so it shows on the toolbar.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);



        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_contacts));
        // Without extras, contacts_count stays null and initViews leaves the count label at its
        // layout default.
        if (getIntent().getExtras() != null) {
            contacts_count = getIntent().getExtras().getString("extra_contacts_count");
            contacts_last_backup = getIntent().getExtras().getString("extra_contacts_last_backup");
        }

        simpleDateFormat = new SimpleDateFormat(date_format);
        simpleDateFormat1 = new SimpleDateFormat(date_format1);
        handler = new Handler();

        initViews();


        // When pref_purchase is 1 the banner is hidden. This check runs after initViews has
        // already sent the ad request.
        if (Utils.getInstance(this).getInt("pref_purchase") == 1) {
            binding.adView1.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    /**
     * Home goes back, settings and purchase open their screens with CLEAR_TOP, and any other item
     * falls through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the options list, reads the last-backup prefs to fill the status label, loads the
     * banner and creates the shared progress dialog. It must run before any option can be tapped.
     */
    public void initViews() {

        contacts_options_title = new String[8];
        contacts_options_image_id = new int[8];
        contacts_options_title = getResources().getStringArray(R.array.arr_contacts_options_title);
        // Position 2 has icon 0, and onOptionsClicked has no case for 2, so tapping that row does
        // nothing here.
        contacts_options_image_id = new int[]{R.drawable.ic_backup_all, R.drawable.ic_backup_phonenumbers, 0, R.drawable.ic_restore,
                R.drawable.ic_view_backup, R.drawable.ic_send_cloud, R.drawable.ic_delete_backups, R.drawable.ic_delete_all_contacts};

        contactOptionsAdapter = new ContactOptionsAdapter(this, contacts_options_title, contacts_options_image_id);
        contactOptionsAdapter.setOptionsClicked(this);
        binding.lvContactsOptions.setAdapter(contactOptionsAdapter);


        exporterInfos = Exporter.getExporterInfos(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.getString("storage.location", MainActivity.STANDARD_DIRNAME);
        listAdapter = new BackupFilesListAdapter(this, preferences);

        // The count label is set only when a non-empty count came in the intent.
        if (contacts_count != null && !contacts_count.equals("")) {
            binding.tvContactsCount.setText(getString(R.string.lbl_top_contacts) + " " + contacts_count);
        }
        str_backup_count = String.valueOf(Utils.getInstance(this).getString("pref_contacts_lastbackup_count"));
        str_backup_path = Utils.getInstance(this).getString("pref_contacts_lastbackup_url");


        // The status shows only when a path pref is stored and that file still exists. For a
        // stored count of 42 the label reads "(42)" followed by the formatted modification time.
        // If the pref is set but the file is gone, the label keeps its layout default.
        if (str_backup_path != null && !str_backup_path.equals("")) {

            LogUtils.i("ContactsActivity initViews backup_file_path pref " + str_backup_path);
            LogUtils.i("ContactsActivity initViews backup_count pref " + str_backup_count);
            File file1 = new File(str_backup_path);
            LogUtils.i("ContactsActivity initViews file1.exists() " + file1.exists());

            if (file1.exists()) {
                Date lastModDate = new Date(file1.lastModified());
                String date = simpleDateFormat.format(lastModDate);
                LogUtils.i("ContactsActivity viewBackup else if (m==4) date " + date);
                binding.tvBackupStatus.setText("(" + str_backup_count + ")" + date);
            }
        } else {
            // An empty or missing path pref means no backup was ever recorded.
            binding.tvBackupStatus.setText(getString(R.string.lbl_top_neverbackup));

        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);


        // Every later show of mProgressDialog relies on this instance, and non-cancelable keeps it
        // up until the task dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);


    }

    /**
     * Positions: 0 backs up full contacts and 1 backs up phone-number entries. 3 restores, 4
     * views, 5 sends to the cloud and 6 deletes a backup, each through FileDialog with its own
     * request code. 7 deletes all contacts after confirmation.
     */
    @Override
    public void onOptionsClicked(int options_pos) {

        LogUtils.i("ContactsActivity onOptionsClicked options_pos " + options_pos);
        switch (options_pos) {
            case 0:


                if (exportDialog == null) {
                    exportDialog = new ProgressDialog(ContactsActivity.this);
                }
                checkProgressDialog(exportDialog);
                // Named at each backup, since getVCF appends to the file of that name.
                vfile = file_name_starts + simpleDateFormat1.format(new Date()) + ".vcf";
                LogUtils.i("ContactsActivity vfile " + vfile);
                // This query only decides whether a backup is worth starting and is closed right
                // after. getVCF queries again on the worker thread.
                Cursor phones = getContentResolver().query(ContactsExporter.CONTACTS_URI,
                        new String[]{ContactsExporter.LOOKUP_FIELDNAME},
                        null,
                        null,
                        null);
                LogUtils.i("ContactsActivity getVCF phones.getCount() " + phones.getCount());

                // With zero rows no task starts and vfile is left unused.
                if (phones.getCount() > 0) {
                    new contactsBackup().execute();
                } else {
                    Toast.makeText(this, getString(R.string.err_no_contacts), Toast.LENGTH_SHORT).show();
                }
                phones.close();

                break;

            case 1:

                // The phone table has one row per phone number, so a contact with two numbers
                // gives two rows. Its vCard is then appended twice and it counts as 2 in
                // backup_count.
                vfile1 = "contacts_phone_nos_" + simpleDateFormat1.format(new Date()) + ".vcf";
                Cursor phoneNumbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsExporter.LOOKUP_FIELDNAME},
                        null,
                        null,
                        null);
                LogUtils.i("ContactsActivity getVCFPhone phones.getCount() " + phoneNumbers.getCount());

                if (phoneNumbers.getCount() > 0) {
                    new contactsPhoneNoBackup().execute();
                } else {
                    Toast.makeText(this, getString(R.string.err_no_contacts), Toast.LENGTH_SHORT).show();
                }
                phoneNumbers.close();
                break;


            case 3:

                // FileDialog opens at the perf_backup_folder pref, filtered by the full-backup
                // prefix. The chosen file returns as RESULT_PATH under REQUEST_RESTORE_CONTACTS.
                Intent restore_contacts_intent = new Intent(getBaseContext(), FileDialog.class);
                restore_contacts_intent.putExtra("START_PATH", Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder"));

                //can user select directories or not
                restore_contacts_intent.putExtra("CAN_SELECT_DIR", true);
                restore_contacts_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(restore_contacts_intent, REQUEST_RESTORE_CONTACTS);
                break;

            case 4:

                Intent view_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                view_backup_intent.putExtra("START_PATH", Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder"));
                //can user select directories or not
                view_backup_intent.putExtra("CAN_SELECT_DIR", true);
                view_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(view_backup_intent, REQUEST_VIEW);
                break;


            case 5:

                // Connectivity is checked before the picker opens. When offline, only a toast is
                // shown and no request is started.
                if (Utils.isOnline()) {
                    Intent send_cloud_intent = new Intent(getBaseContext(), FileDialog.class);
                    send_cloud_intent.putExtra("START_PATH", Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder"));
                    //can user select directories or not
                    send_cloud_intent.putExtra("CAN_SELECT_DIR", true);
                    send_cloud_intent.putExtra("extra_file_name_starts", file_name_starts);
                    startActivityForResult(send_cloud_intent, REQUEST_SEND_CLOUD);
                } else {
                    Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;

            // The chosen file is deleted in onActivityResult, not here.
            case 6:
                Intent delete_backup_intent = new Intent(getBaseContext(), FileDialog.class);
                delete_backup_intent.putExtra("START_PATH", Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder"));
                //can user select directories or not
                delete_backup_intent.putExtra("CAN_SELECT_DIR", true);
                delete_backup_intent.putExtra("extra_file_name_starts", file_name_starts);
                startActivityForResult(delete_backup_intent, REQUEST_DELETE_BACKUP);
                break;


            // Deleting every contact is destructive, so deleteContacts runs only from the dialog's
            // positive button. Cancel just dismisses.
            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                // Add the buttons
                builder.setMessage(getString(R.string.alert_delete_contacts));
                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        deleteContacts();

                    }
                });
                builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();

                    }
                });

                // Create the AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;

        }
    }

    /**
     * Resets a progress dialog to a horizontal bar at 0 of 100 with an empty message, so a reused
     * dialog shows no progress left from a previous run.
     */
    private void checkProgressDialog(ProgressDialog dialog) {

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setMessage("");

    }


    /**
     * Reads the vCard of the cursor's current row by its lookup key and adds the text to the vCard
     * list. It then writes it to perf_backup_folder/vfile with append off, so each call leaves the
     * file holding only that one contact. The caller must position the cursor first. Any exception
     * is printed and the method returns quietly.
     */
    public void writeVCard(Cursor cursor) {

        String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
        // CONTENT_VCARD_URI plus a lookup key asks the contacts provider to render that one
        // contact as vCard text.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        AssetFileDescriptor fd;
        try {
            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();
            // Read to the end: the declared length may be unknown (-1).
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
            fis.close();
            String vcardstring = bytes.toString();
            vCard.add(vcardstring);
            String storage_path = Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder") + "/" + vfile;
            LogUtils.i("ContactsActivity get vcard storage_path " + storage_path);
            FileOutputStream mFileOutputStream = new FileOutputStream(storage_path, false);

            mFileOutputStream.write(vcardstring.getBytes());
            mFileOutputStream.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts to the main-thread handler so the upload-choice dialog appears 500 ms after the call.
     * It offers a cloud upload, a share to other apps, or cancel for the given backup file.
     */
    public void dialogViewBinding(final String file_path) {

        LogUtils.i("ContactsActivity dialogViewBinding file_path " + file_path);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactsActivity.this);

                // A new binding is inflated on each call and replaces the alertBinding field.
                alertBinding = DataBindingUtil.inflate(LayoutInflater.from(ContactsActivity.this), R.layout.alert_backup_cloud, null, false);
                dialogBuilder.setView(alertBinding.getRoot());
                final AlertDialog alertDialog = dialogBuilder.create();


                alertBinding.btnSendCloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                        if (Utils.isOnline()) {

                            // A stored non-empty drive folder id sends the file to
                            // CreateFolderInFolderActivity. Otherwise CreateFolderActivity is
                            // opened with extra_connect_drive_settings set to false. Both get the
                            // backup path and the type "create".
                            if (Utils.getInstance(ContactsActivity.this).getString("pref_drive_folder_id") != null && !Utils.getInstance(ContactsActivity.this).getString("pref_drive_folder_id").equals("")) {

                                LogUtils.i("ContactsActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");
                                Intent drive_intent = new Intent(ContactsActivity.this, CreateFolderInFolderActivity.class);
                                drive_intent.putExtra("extra_drive_folder_type", "create");
                                drive_intent.putExtra("extra_backup_file_path", file_path);
                                startActivity(drive_intent);

                            } else {

                                LogUtils.i("ContactsActivity viewBackup else if (m==6) CreateFolderActivity ");
                                Intent drive_intent = new Intent(ContactsActivity.this, CreateFolderActivity.class);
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
                    public void onClick(View v) {

                        File file = new File(file_path);
                        // If the file no longer exists, nothing happens and the dialog stays open.
                        // Otherwise the dialog closes, and the share sheet opens only when online.
                        if (file.exists()) {

                            alertDialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            sendIntent.setType("text/xml");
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
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        }, 500);
    }

    /**
     * Queries every contact on the main thread, then deletes each one by lookup URI in the
     * background. When done it dismisses the progress dialog, shows a toast and sets the count
     * label to 0. The message is set before the task's onPreExecute shows the dialog.
     */
    public void deleteContacts() {

        mProgressDialog.setMessage(getString(R.string.msg_delete_contacts));
        ContentResolver contentResolver = getContentResolver();
        // The cursor is final so the background task can use it. That task, not this method,
        // closes it once the loop ends.
        final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);


        new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                while (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
                    // Deleting through CONTENT_LOOKUP_URI removes the whole aggregated contact,
                    // not one raw account entry.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    getContentResolver().delete(uri, null, null);
                }
                cursor.close();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mProgressDialog.dismiss();
                Toast.makeText(ContactsActivity.this, getString(R.string.del_contacts_success), Toast.LENGTH_SHORT).show();
                binding.tvContactsCount.setText(getString(R.string.lbl_top_contacts) + "0");
            }
        }.execute();


    }


    /**
     * Only RESULT_OK is handled, so a cancelled picker does nothing. Each branch reads RESULT_PATH
     * from the extras, and a null or empty path shows the no-backups toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIEW) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("ContactsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                // Viewing hands the chosen .vcf path to ViewContactsActivity, which reads it from
                // extra_contacts_vcf_url.
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    Intent view_contacts_intent = new Intent(this, ViewContactsActivity.class);
                    view_contacts_intent.putExtra("extra_contacts_vcf_url", sdcard_path);
                    view_contacts_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(view_contacts_intent);

                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_RESTORE_CONTACTS) {
                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("ContactsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                // Restoring hands the chosen file to openBackup, which asks the system to import
                // it and records its card count.
                if (sdcard_path != null && !sdcard_path.equals("")) {
                    File saved_file = new File(sdcard_path);
                    openBackup(saved_file);

                } else {
                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_SEND_CLOUD) {


                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("ContactsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {
                    // The items come from cloud_dialog_items. Choice 0 follows the drive-folder
                    // path and choice 1 opens the share sheet for an existing file. Unlike
                    // dialogViewBinding, this path checks connectivity only when the picker opens.
                    AlertDialog.Builder cloud_builder = new AlertDialog.Builder(this);
                    cloud_builder.setItems(getResources().getStringArray(R.array.cloud_dialog_items), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss(); //dismiss the dialog
                            if (which == 0) {

                                if (Utils.getInstance(ContactsActivity.this).getString("pref_drive_folder_id") != null && !Utils.getInstance(ContactsActivity.this).getString("pref_drive_folder_id").equals("")) {

                                    LogUtils.i("ContactsActivity viewBackup else if (m==6) CreateFolderInFolderActivity ");
                                    Intent drive_intent = new Intent(ContactsActivity.this, CreateFolderInFolderActivity.class);
                                    drive_intent.putExtra("extra_drive_folder_type", "create");
                                    drive_intent.putExtra("extra_backup_file_path", sdcard_path);
                                    startActivity(drive_intent);
                                } else {

                                    LogUtils.i("ContactsActivity viewBackup else if (m==6) CreateFolderActivity ");
                                    Intent drive_intent = new Intent(ContactsActivity.this, CreateFolderActivity.class);
                                    drive_intent.putExtra("extra_drive_folder_type", "create");
                                    drive_intent.putExtra("extra_backup_file_path", sdcard_path);
                                    drive_intent.putExtra("extra_connect_drive_settings", false);
                                    startActivity(drive_intent);

                                }


                            } else if (which == 1) {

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

                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_DELETE_BACKUP) {


                sdcard_path = data.getExtras().getString("RESULT_PATH");
                LogUtils.i("ContactsActivity onActivityResult  sdcard_path : " + sdcard_path + " requestCode " + requestCode);

                if (sdcard_path != null && !sdcard_path.equals("")) {

                    File file = new File(sdcard_path);
                    LogUtils.i("ContactsActivity onActivityResult file.exists before " + file.exists());
                    // Nothing is deleted if the file has already gone. After a delete the media
                    // store is refreshed so the file stops showing up in other apps.
                    if (file.exists()) {
                        file.delete();
                        Toast.makeText(this, getString(R.string.delete_backup_success), Toast.LENGTH_SHORT).show();
                        // Below KitKat a mount broadcast asks for a rescan of the external storage
                        // root. From KitKat on, only the deleted path is scanned.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            MediaScannerConnection.scanFile(this, new String[]{sdcard_path},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        }
                        // str_backup_path holds the value read in initViews, so the last-backup
                        // prefs are cleared only when the deleted file matches the path recorded
                        // when this screen opened.
                        if (str_backup_path.equals(sdcard_path)) {
                            Utils.getInstance(this).setString("pref_contacts_lastbackup_url", "");
                            Utils.getInstance(this).setString("pref_contacts_lastbackup_count", "");
                        }
                    }
                    LogUtils.i("ContactsActivity onActivityResult file.exists after " + file.exists());

                } else {

                    Toast.makeText(this, getString(R.string.err_no_backups), Toast.LENGTH_SHORT).show();
                }


            }
        }

    }

    /**
     * Builds an ACTION_VIEW intent for the file with the MIME type mapped from "vcf". It pins the
     * intent to the contacts app's vCard import screen when one resolves, starts it, then counts
     * the file's cards with readVCF. If startActivity throws, the outer catch skips readVCF.
     */
    private void openBackup(File saved_file) {
        // Open VCF
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = "vcf";
            String type = mime.getMimeTypeFromExtension(ext);
            Intent open_intent = new Intent(Intent.ACTION_VIEW);
            open_intent.setDataAndType(Uri.fromFile(saved_file), type);
            // Errors while looking for the import screen are ignored, so the intent still starts
            // unpinned and the system chooser decides.
            try {
                if (getPackageManager() != null) {
                    List<ResolveInfo> info = getPackageManager().queryIntentActivities(open_intent, 0);
                    if (info != null) {
                        for (ResolveInfo ri : info) {
                            ActivityInfo activityInfo = ri.activityInfo;
                            if (activityInfo != null) {
                                final String packName = activityInfo.packageName;
                                final String className = activityInfo.name;
                                // A match needs the package com.android.contacts and a class name
                                // containing ImportVCardActivity. The first match pins the package
                                // and stops the search.
                                if (packName != null && packName.equals("com.android.contacts")) {
                                    if (className != null && className.contains("ImportVCardActivity")) {
                                        open_intent.setPackage(packName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            startActivity(open_intent);
            readVCF(saved_file);
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the worker thread from contactsBackup. It queries every contact's lookup key and
     * appends each contact's vCard to perf_backup_folder/vfile. It also sets backup_count to the
     * row count and leaves backup_file_path null unless at least one contact was written.
     */
    public void getVCF() {

        Cursor phones = getContentResolver().query(ContactsExporter.CONTACTS_URI,
                new String[]{ContactsExporter.LOOKUP_FIELDNAME},
                null,
                null,
                null);
        LogUtils.i("ContactsActivity getVCF phones.getCount() " + phones.getCount());
        backup_file_path = null;
        // The count is the number of rows, not the number of cards written. With 3 contacts where
        // the second fails, the file holds cards 1 and 3 but backup_count is still 3.
        backup_count = phones.getCount();

        // The cursor starts before the first row. This positions it on row 0 before the indexed
        // loop, which advances by one per pass.
        phones.moveToFirst();
        for (int i = 0; i < phones.getCount(); i++) {
            String lookupKey = phones.getString(phones.getColumnIndex("lookup"));
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            String vcard = null;
            try {

                // Above API 23 the vCard is read through a plain file descriptor, older versions
                // use the asset descriptor; either way the stream is read to its end.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
                    FileInputStream fis = new FileInputStream(fd.getFileDescriptor());
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();
                    fd.close();
                } else {

                    AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                    FileInputStream fis = fd.createInputStream();
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();

                }
                vcard = bytes.toString();


                // The path is rebuilt on every pass but always has the same value for one run. It
                // is set only after a read succeeds, so a run where every contact fails leaves it
                // null.
                backup_file_path = Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder") + "/" + vfile;
                // Append mode with one open and close per contact makes all cards of a run go into
                // the same file.
                FileOutputStream mFileOutputStream = new FileOutputStream(backup_file_path, true);

                mFileOutputStream.write(vcard.getBytes());
                mFileOutputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Advance even when this contact failed, so the rest are still backed up
            phones.moveToNext();

        }
        phones.close();
    }

    /**
     * Same flow as getVCF, but it walks phone-number rows and writes to vfile1. It shares
     * backup_file_path and backup_count, which contactsPhoneNoBackup reads.
     */
    public void getVCFPhone() {


        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsExporter.LOOKUP_FIELDNAME},
                null,
                null,
                null);
        LogUtils.i("ContactsActivity getVCFPhone phones.getCount() " + phones.getCount());
        backup_file_path = null;

        backup_count = phones.getCount();
        phones.moveToFirst();
        for (int i = 0; i < phones.getCount(); i++) {
            String lookupKey = phones.getString(phones.getColumnIndex("lookup"));
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            String vcard = null;
            try {

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
                    FileInputStream fis = new FileInputStream(fd.getFileDescriptor());
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();
                    fd.close();
                } else {

                    AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                    FileInputStream fis = fd.createInputStream();
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();

                }
                vcard = bytes.toString();

                // Appends to vfile1, so the phone-number backup never mixes into a full-backup
                // file made in the same session.
                backup_file_path = Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder") + "/" + vfile1;
                FileOutputStream mFileOutputStream = new FileOutputStream(backup_file_path, true);
                mFileOutputStream.write(vcard.getBytes());
                mFileOutputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Advance even when this entry failed, so the rest are still backed up
            phones.moveToNext();

        }
        phones.close();
    }

    /**
     * Parses every vCard in the chosen file with ez-vcard and stores how many there are under
     * pref_restore_contact_count. For an empty file or a parse failure the pref keeps its previous
     * value, and exceptions are only printed.
     */
    public void readVCF(File backup_file) {

        try {
            List<VCard> vcards = Ezvcard.parse(backup_file).all();
            LogUtils.i("ContactsActivity readVCF vcards size " + vcards.size());
            if (vcards != null && vcards.size() > 0) {
                Utils.getInstance(ContactsActivity.this).setString("pref_restore_contact_count", String.valueOf(vcards.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-contact backup: the progress dialog shows first, getVCF runs off the main thread, and
     * the result is recorded and confirmed on the main thread.
     */
    public class contactsBackup extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message is set on each run because deleteContacts reuses the same dialog with a
            // different message.
            mProgressDialog.setMessage(getString(R.string.msg_backup_contacts));
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            getVCF();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // No vCard could be read: nothing was backed up, so nothing is recorded.
            if (backup_file_path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(ContactsActivity.this, getString(R.string.err_no_contacts), Toast.LENGTH_SHORT).show();
                return;
            }
            // These two prefs are what initViews reads on the next launch to show the last backup.
            Utils.getInstance(ContactsActivity.this).setString("pref_contacts_lastbackup_url", backup_file_path);
            Utils.getInstance(ContactsActivity.this).setString("pref_contacts_lastbackup_count", String.valueOf(backup_count));
            // The progress dialog closes before the status label and the success dialog update.
            mProgressDialog.dismiss();

            LogUtils.i("ContactsActivity viewBackup else if (m==4) backup_file_path " + backup_file_path);
            LogUtils.i("ContactsActivity viewBackup else if (m==4) PREF_BACKUP_FOLDER " + Utils.getInstance(ContactsActivity.this).getString("perf_backup_folder"));


            // The label uses the file's last-modified time. A run of 3 contacts shows "(3)"
            // followed by that time in date_format.
            File file1 = new File(backup_file_path);
            if (file1.exists()) {
                Date lastModDate = new Date(file1.lastModified());
                String date = simpleDateFormat.format(lastModDate);
                binding.tvBackupStatus.setText("(" + backup_count + ")" + date);
            }
            // Posted 100 ms later on the main thread. When the upload_backup pref is set,
            // confirming the success dialog opens dialogViewBinding, which waits another 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    new SweetAlertDialogAd(ContactsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(ContactsActivity.this.getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {

                                    LogUtils.i("ContactsActivity receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();

                                    if (Utils.getInstance(ContactsActivity.this).getBoolean("upload_backup")) {
                                        // The runnable reads the backup_file_path field when
                                        // clicked, so a newer backup finishing in between would
                                        // change which file is offered.
                                        dialogViewBinding(backup_file_path);
                                    }

                                }
                            }).show();

                }
            }, 100);


            LogUtils.i("ContactsActivity PREF_REMIND_BACKUP " + Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"));
            // Only when the remind_backup pref is on does a finished backup call setRemindBackup.
            if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup")) {
                Utils.getInstance(MainApplication.getGlobalContext()).setRemindBackup();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Mirrors contactsBackup but runs getVCFPhone. It writes the same last-backup prefs, so a
     * phone-number backup replaces the recorded full backup in the status line.
     */
    public class contactsPhoneNoBackup extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getString(R.string.msg_backup_contacts));
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            getVCFPhone();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null path means no entry was written, so the prefs and status label are left
            // untouched.
            if (backup_file_path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(ContactsActivity.this, getString(R.string.err_no_contacts), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same pref keys that initViews reads, so the next screen start shows this
            // phone-number file as the last backup.
            Utils.getInstance(ContactsActivity.this).setString("pref_contacts_lastbackup_url", backup_file_path);
            Utils.getInstance(ContactsActivity.this).setString("pref_contacts_lastbackup_count", String.valueOf(backup_count));
            mProgressDialog.dismiss();

            File file1 = new File(backup_file_path);
            if (file1.exists()) {
                Date lastModDate = new Date(file1.lastModified());
                String date = simpleDateFormat.format(lastModDate);
                // backup_count here counts phone rows, so a contact with two numbers adds 2 to the
                // shown figure.
                binding.tvBackupStatus.setText("(" + backup_count + ")" + date);
            }

            // Same delayed success dialog as the full backup. Its confirm button offers the upload
            // choice only when upload_backup is on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    new SweetAlertDialogAd(ContactsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("")
                            .setContentText(ContactsActivity.this.getString(R.string.lbl_bckup_completed))
                            .setConfirmClickListener(new SweetAlertDialogAd.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogAd sweetAlertDialog) {

                                    LogUtils.i("BookmarksActivity receiver onReceive OnSweetClickListener ");
                                    sweetAlertDialog.dismiss();

                                    if (Utils.getInstance(ContactsActivity.this).getBoolean("upload_backup")) {
                                        dialogViewBinding(backup_file_path);
                                    }


                                }
                            }).show();

                }
            }, 100);


            LogUtils.i("ContactsActivity PREF_REMIND_BACKUP " + Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"));
            // Only when the remind_backup pref is on does a finished phone-number backup call
            // setRemindBackup, the same as after a full backup.
            if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup")) {
                Utils.getInstance(MainApplication.getGlobalContext()).setRemindBackup();
            }
            super.onPostExecute(aVoid);
        }
    }


}
