/*
 * Backs up all contacts to one vCard file on a schedule kept by a self-rescheduling one-shot
 * alarm. onReceive turns the "regular_contact" index into a day count; on boot it cancels the
 * alarm when the index is "5", or re-arms it at the time of day saved in
 * "pref_regular_contact_date". When its own alarm fires, it re-arms it at the current time of day.
 * setAlarm arms the alarm, names the output file from the receive time, and starts contactsBackup,
 * whose background step getVCF appends each contact's vCard to that file. onPostExecute then
 * records the path and count, may notify, may start the Drive upload activity, and prunes older
 * backups through max_version.
 */
package dev.env.backupmaster.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.Toast;

import dev.env.backupmaster.R;
import dev.env.backupmaster.exporter.ContactsExporter;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class ContactReceiver extends BroadcastReceiver {

    /**
     * Set by onReceive; setAlarm and onPostExecute read it, so onReceive must run first.
     */
    Context context;

    /**
     * Assigned only after a contact's vCard has been read, so it stays null when none succeeded,
     * which onPostExecute checks.
     */
    String backup_file_path;
    /**
     * A fixed-width 14-digit timestamp, so file names sort by name in time order, which
     * max_version relies on.
     */
    String date_format = "yyyyMMddHHmmss";
    String vfile;
    SimpleDateFormat simpleDateFormat;
    /**
     * Captured once per broadcast, so every contact of one run lands in the same file.
     */
    Calendar receive_time;

    int[] duration = {1,3,7,15,30,0};
    int dur_day = 1;

    /**
     * The cursor row count, not the number of vCards actually written.
     */
    int backup_count;

    @Override
    public void onReceive(Context context, Intent mIntent) {
        LogUtils.i(ContactReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        this.context = context;

        String regular_contact = Utils.getInstance(context).getString("regular_contact");
        final Calendar now = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();

        // Index into duration, e.g. "3" gives 15 days and "5" gives 0.
        dur_day = duration[Integer.parseInt(regular_contact)];
        simpleDateFormat = new SimpleDateFormat(date_format);
        receive_time = Calendar.getInstance();

        if(mIntent.getAction()!=null){
            if(mIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                if(Utils.getInstance(context).getString("regular_contact").equals("5")){
                    Intent intent = new Intent(context, ContactReceiver.class);
                    // Matches the PendingIntent armed in setAlarm by component and request code 1,
                    // so cancel removes that alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }else{
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // If this date does not parse, the exception is only printed and neither an
                    // alarm nor a backup follows the boot.
                    String mDate = Utils.getInstance(context).getString("pref_regular_contact_date");
                    try {
                        Date convertedDate = formatter.parse(mDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(convertedDate);

                        // The offset counts from the boot day, using only the stored time of day;
                        // index 0 after boot means tomorrow at the saved hour, minute and second.
                        calendar.add(Calendar.DATE,dur_day);
                        calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, cal.get(Calendar.SECOND));
                        setAlarm(calendar);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // No action means the alarm armed below fired; the next run keeps the current time of
            // day, dur_day days later.
            calendar.add(Calendar.DATE,dur_day);
            calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));

            setAlarm(calendar);
        }
    }
    public void setAlarm(Calendar calendar) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, ContactReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);

        // One-shot alarm; the schedule continues only because each firing calls setAlarm again.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        LogUtils.i(" calSet "+calendar.getTime());

        // The returned infos are not kept here.
        Exporter.getExporterInfos(context);

        // e.g. receive time formatted as 14 digits gives "contacts_<14 digits>.vcf" inside the
        // backup folder.
        vfile = "contacts_"+simpleDateFormat.format(receive_time.getTime())+".vcf";
        // getVCF runs off the main thread; onPostExecute finishes on it.
        new contactsBackup().execute();

        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override public void run(){
            }});
    }
    public void getVCF() {
        // Only the lookup column is requested; each row's key is enough to fetch that contact's
        // full vCard.
        Cursor phones = MainApplication.getGlobalContext().getContentResolver().query(ContactsExporter.CONTACTS_URI,
                new String[]{ ContactsExporter.LOOKUP_FIELDNAME },null,null,null);

        LogUtils.i("ContactReceiver getVCF phones.getCount() "+phones.getCount());
        backup_count = phones.getCount();

        // Rows are walked by count with moveToNext at the end of each pass, so an empty cursor
        // skips the loop.
        phones.moveToFirst();
        for(int i=0;i<phones.getCount();i++){
            String lookupKey = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            // The per-contact vCard URI built from the lookup key.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

            AssetFileDescriptor fd;
            try {
                String vcard = "";
                // Above API 23 through a plain file descriptor, otherwise through the asset
                // descriptor; either way the stream is read to its end.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    ParcelFileDescriptor pfd = MainApplication.getGlobalContext().getContentResolver().openFileDescriptor(uri, "r");
                    FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();
                    pfd.close();
                }else{
                    fd = MainApplication.getGlobalContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                    FileInputStream fis = fd.createInputStream();
                    while ((len = fis.read(buf)) != -1) bytes.write(buf, 0, len);
                    fis.close();
                }
                // Decoded with the platform charset and re-encoded the same way before writing.
                vcard = bytes.toString();

                // The same path every pass, since the folder setting and vfile do not change
                // during a run.
                backup_file_path = Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder")+"/"
                        +vfile;

                // all contacts are appended to the same vcf file
                FileOutputStream mFileOutputStream = new FileOutputStream(backup_file_path, true);
                mFileOutputStream.write( vcard.getBytes() );
                mFileOutputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            phones.moveToNext();
        }
        phones.close();
        LogUtils.i("ContactReceiver getVCF vfile backup_file_path "+backup_file_path);
    }

    /**
     * Runs the export in the background and the follow-up steps on the main thread.
     */
    public class contactsBackup extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getVCF();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // No vCard was read: no backup to record, report or upload.
            if (backup_file_path == null)
                return;
            // Stores where the latest backup is and how many contacts were queried, for other
            // screens to read.
            Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_contacts_lastbackup_url",
                    backup_file_path);
            Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_contacts_lastbackup_count",
                    String.valueOf(backup_count));

            File file1 = new File(backup_file_path);
            if (file1.exists()) {
                Date lastModDate = new Date(file1.lastModified());
                simpleDateFormat.format(lastModDate);

            }

            LogUtils.i("ContactReceiver PREF_REMIND_BACKUP "+ Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"));
            // Refreshes the backup reminder only while the "remind_backup" setting is on.
            if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"))
                Utils.getInstance(MainApplication.getGlobalContext()).setRemindBackup();

            int notification_id;
            LogUtils.i("ContactReceiver TAG_BACKUP_NOTIFY "+ Utils.getInstance(context).getBoolean
                    ("schedule_backup"));
            // Posts a success notification naming only the backup folder's last path segment.
            if(Utils.getInstance(context).getBoolean("schedule_backup")){
                String notify_path = new File(Utils.getInstance(MainApplication.getGlobalContext())
                        .getString("perf_backup_folder")).getName();
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_ticker)
                        .setContentTitle(MainApplication.getGlobalContext().getString(R.string.app_name))
                        .setContentText(Html.fromHtml(context.getString(R.string.schedule_backup_success,
                                context.getString(R.string.lbl_contacts), notify_path)).toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                context.getString(R.string.schedule_backup_success,
                                        context.getString(R.string.lbl_contacts), notify_path)));
                notificationBuilder.setSound(defaultSoundUri);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
                Random random = new Random();
                int min = 1;
                int max = 100;
                // min + nextInt(100) gives an ID from 1 to 100; a repeated ID replaces the earlier
                // notification.
                notification_id = min + random.nextInt(max);

                notificationManager.notify(notification_id, notificationBuilder.build());
            }

            Utils.getInstance(MainApplication.getGlobalContext()).setBoolean
                    ("pref_service_dialog",true);

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            Intent drive_intent = new Intent(MainApplication.getGlobalContext(), CreateFolderInFolderActivity.class);
            drive_intent.putExtra("extra_drive_folder_type", "create");
            drive_intent.putExtra("extra_backup_file_path", backup_file_path);
            drive_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ConnectivityManager connManager = (ConnectivityManager) MainApplication.getGlobalContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // With "upload_drive" off nothing is uploaded; with "upload_wifi" on the upload starts
            // only on a connected Wi-Fi network, otherwise a toast explains why.
            if (Utils.getInstance(MainApplication.getGlobalContext())
                    .getBoolean("upload_drive")) {
                if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean
                        ("upload_wifi")) {
                    if (mWifi.isConnected()) {
                        LogUtils.i("MessagesActivity onOptionsClicked if (mWifi.isConnected()) ");
                        MainApplication.getGlobalContext().startActivity(drive_intent);
                    } else {
                        Toast.makeText(MainApplication.getGlobalContext(), MainApplication
                                .getGlobalContext().getString(R.string.err_wifi_not_connected), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MainApplication.getGlobalContext().startActivity(drive_intent);
                }
            }
            // Pruning runs only while a schedule is set: not "5", which means off, and not empty.
            if(!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_contact").equals("5")){
                if(!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_contact").equals(""))
                    max_version("contacts");
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Keeps only the newest backups whose names start with the given prefix, as many as
     * Utils.duration allows for the "max_backup" index.
     */
    public void max_version(final String mStart_with) {
        String mVersion = Utils.getInstance(MainApplication.getGlobalContext()).getString("max_backup");

        // An empty setting is treated as index 0.
        if(mVersion.equals(""))
            mVersion = "0";

        int max_version = Integer.parseInt(mVersion);
        LogUtils.i("MyBroadcastReceiver onPostExecute max_version "+max_version);

        // Index 1 skips pruning entirely.
        if(max_version != 1 ){

            String backup_folder = Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder");
            LogUtils.i("MyBroadcastReceiver onPostExecute backup_folder "+backup_folder);
            File dir = new File(backup_folder);
            // Only files with the prefix count, so other kinds of backup in the same folder are
            // never touched.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(mStart_with);
                }

            });

            // backup folder missing or unreadable
            if (files == null)
                return;

            LogUtils.i("sorted before " + files.length);

            for (int j = 0; j < files.length; j++) {
                LogUtils.i("MyBroadcastReceiver onPostExecute files path "+files[j].getAbsolutePath());
            }

            if (files != null && files.length > 1) {
                // Ascending by name, which the fixed-width timestamp makes oldest first.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        return object1.getName().compareTo(
                                object2.getName());
                    }
                });
            }
            for (int j = 0; j < files.length; j++) {
                LogUtils.i(" sorted " + files[j].getAbsolutePath());
            }

            // oldest files come first after sorting by name
            int files_to_delete = files.length - Utils.duration[max_version];
            LogUtils.i("MyBroadcastReceiver onPostExecute files to be deleted "+ files_to_delete);
            // A limit of 0 makes this equal to the file count, so that case deletes nothing.
            if (files_to_delete != files.length) {
                // Zero or negative when there are no more files than the limit.
                if (files_to_delete > 0) {

                    for (int del = 0; del < files_to_delete; del++) {
                        LogUtils.i(" files to be deleted path "
                                + files[del].getAbsolutePath());
                        if (files[del].exists())
                            files[del].delete();
                    }
                    // Broadcasts a media action on the external storage root after deleting,
                    // choosing the action by API level.
                    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
                        MainApplication.getGlobalContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }else{
                        MainApplication.getGlobalContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
            }
        }
    }
}
