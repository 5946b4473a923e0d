/*
 * Runs a scheduled calendar backup each time its broadcast arrives. onReceive picks an interval
 * from the regular_calendar preference, computes the next firing time and hands it to setAlarm.
 * setAlarm re-arms a one-shot alarm aimed at this same receiver, then starts an AsyncTask that
 * reads every event through CalendarDB. backup writes those events into one timestamped XML file,
 * together with calendars, attendees, alerts and reminders. onPostExecute records the file path,
 * may post a notification, may open CreateFolderInFolderActivity to upload, and calls max_version
 * to delete older backups.
 */
package dev.env.backupmaster.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import dev.env.backupmaster.R;
import dev.env.backupmaster.calendar.Attendees;
import dev.env.backupmaster.calendar.CalendarAlerts;
import dev.env.backupmaster.calendar.CalendarDB;
import dev.env.backupmaster.calendar.Events;
import dev.env.backupmaster.calendar.Reminders;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The fields are written by onReceive and read later by setAlarm, backup and the task callbacks,
 * so onReceive must run first on the same instance.
 */
public class CalendarReceiver extends BroadcastReceiver {


    /**
     * Intervals in days, indexed by the numeric regular_calendar preference. Index 0 gives 1 day,
     * index 2 gives 7, and index 5 gives 0, the choice that the boot branch treats as switched
     * off.
     */
    int[] duration = { 1, 3, 7, 15,30,0 };
    int dur_day = 1;
    /**
     * str_backup_file_path is set by backup on the worker thread and read in onPostExecute. The
     * 14-digit yyyyMMddHHmmss stamp sorts by name in time order, which max_version depends on.
     */
    String str_backup_file_path = "", date_format = "yyyyMMddHHmmss";
    SimpleDateFormat simpleDateFormat;
    /**
     * Captured once per broadcast, so the file name carries the receive moment even though the
     * file is written later.
     */
    Calendar receive_time;
    /**
     * Kept so that setAlarm, backup and the task callbacks can reach system services and
     * preferences.
     */
    Context context;
    @Override
    public void onReceive(Context context, Intent mIntent)
    {



        LogUtils.i(CalendarReceiver.class.getSimpleName(),
                "Service Stops! Oooooooooooooppppssssss!!!!");

        this.context=context;

        String regular_calendar = Utils.getInstance(context).getString("regular_calendar");
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // regular_calendar must hold "0" to "5". An empty or non-numeric value makes parseInt
        // throw NumberFormatException, and a number above 5 overruns the array. For example, "3"
        // gives dur_day 15.
        dur_day = duration[Integer.parseInt(regular_calendar)];


        simpleDateFormat = new SimpleDateFormat(date_format);
        receive_time = Calendar.getInstance();

        // The alarm intent built in setAlarm carries no action, so a null action means the
        // scheduled alarm fired. A non-null action other than BOOT_COMPLETED does nothing.
        if (mIntent.getAction() != null) {
            if (mIntent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                // With "5", boot cancels the pending alarm, and nothing is rescheduled or backed
                // up. This cancel matches the alarm set in setAlarm because the component and
                // request code 1 are the same; the differing flags do not affect matching.
                if (Utils.getInstance(context).getString("regular_calendar").equals("5")) {

                    Intent intent_cal = new Intent(context, CalendarReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent_cal, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);


                } else {
                    // After boot, only the hour, minute and second are taken from the stored
                    // pref_regular_cal_date; the day is today plus dur_day. With a stored time of
                    // 21:15:00 and dur_day 7, the alarm falls seven days after the boot day at
                    // 21:15:00. A string that cannot be parsed is printed as a ParseException, and
                    // no alarm or backup follows.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String mDate = Utils.getInstance(context).getString("pref_regular_cal_date");
                    Date date = new Date();
                    try {
                        date = formatter.parse(mDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        calendar.add(Calendar.DATE, dur_day);
                        calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, cal.get(Calendar.SECOND));

                        setAlarm(calendar);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            // An alarm firing keeps the current clock time, so runs repeat every dur_day days at
            // the same time of day.
            calendar.add(Calendar.DATE, dur_day);
            calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));

            setAlarm(calendar);
        }


    }
    /**
     * Schedules the next run, then immediately backs up. Each call, including the one after boot,
     * therefore both re-arms and writes a file.
     */
    public void setAlarm(Calendar calendar) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, CalendarReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, and set() with the same
        // PendingIntent replaces any earlier alarm, so at most one is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP wakes the device at that wall-clock time; from API 19 the platform may
        // deliver set() alarms inexactly.
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
        LogUtils.i(" calSet " + calendar.getTime());



        Exporter.getExporterInfos(context);
        // Database reads and the file write run off the main thread. onPostExecute runs on the
        // main thread after backup() has set str_backup_file_path, and does nothing when the file
        // could not be written.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // Runs on the worker thread; the same list also supplies the count attribute in
                // backup.
                List<Events> objects = CalendarDB.getAllEvents(context);
                Log.i("calendar size ", " " + objects.size());
                return backup(objects);
            }

            @Override
            protected void onPostExecute(Boolean written) {
                super.onPostExecute(written);
                if (!written) {
                    return;
                }
                LogUtils.i("CalendarReceiver backup str_backup_file_path " + str_backup_file_path);
                // Stored as perf_backup_folder, a slash and the file name; for a folder F the
                // value is F/calendars_ followed by the 14-digit stamp and .xml. The same value is
                // handed to the upload activity below.
                Utils.getInstance(context).setString("pref_calendars_lastbackup_url", Utils.getInstance(context).getString("perf_backup_folder") + "/" + str_backup_file_path);
                LogUtils.i("CalendarReceiver backup PREF_CALENDARS_LASTBACKUP_URL " + Utils.getInstance(context).getString("pref_calendars_lastbackup_url"));


                LogUtils.i("ContactReceiver PREF_REMIND_BACKUP " + Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"));

                if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup")) {
                    Utils.getInstance(MainApplication.getGlobalContext()).setRemindBackup();
                }

                if (Utils.getInstance(context).getBoolean("schedule_backup")) {
                    // getName keeps only the last segment of the backup folder, so the
                    // notification shows the folder name rather than its full path.
                    String notify_path = new File(Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder")).getName();
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_ticker)
                            .setContentTitle(MainApplication.getGlobalContext().getString(R.string.app_name))
                            .setContentText(Html.fromHtml(context.getString(R.string.schedule_backup_success, context.getString(R.string.lbl_calendars), notify_path)).toString())
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(context.getString(R.string.schedule_backup_success, context.getString(R.string.lbl_calendars), notify_path)));

                    notificationBuilder.setSound(defaultSoundUri);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Random random = new Random();
                    // nextInt(100) yields 0 to 99, so ids run from 1 to 100; a later notification
                    // drawing the same id replaces the earlier one.
                    int notification_id = random.nextInt(100 - 1 + 1) + 1;
                    notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
                }

                Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", true);

                Intent drive_intent = new Intent(MainApplication.getGlobalContext(), CreateFolderInFolderActivity.class);
                drive_intent.putExtra("extra_drive_folder_type", "create");
                drive_intent.putExtra("extra_backup_file_path", Utils.getInstance(context).getString("pref_calendars_lastbackup_url"));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an Activity.
                drive_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ConnectivityManager connManager = (ConnectivityManager) MainApplication.getGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Upload happens only when upload_drive is set. With upload_wifi also set, it
                // needs a connected Wi-Fi network; otherwise a toast reports the missing Wi-Fi.
                if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_drive")) {
                if (Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_wifi")) {
                    if (mWifi.isConnected()) {
                        LogUtils.i("MessagesActivity onOptionsClicked if (mWifi.isConnected()) ");
                        MainApplication.getGlobalContext().startActivity(drive_intent);
                    } else {
                        Toast.makeText(MainApplication.getGlobalContext(), MainApplication.getGlobalContext().getString((R.string.err_wifi_not_connected)), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MainApplication.getGlobalContext().startActivity(drive_intent);
                }
                }
                // Old backups are pruned only while scheduling is active, meaning regular_calendar
                // is neither "5" nor empty.
                if (!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_calendar").equals("5") && !Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_calendar").equals("")) {

                    max_version("calendars");
                }


            }
        }.execute();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Writes one XML file in a fixed order: header, opening tag, calendars, events, attendees,
     * alerts, reminders, closing tag. The count attribute counts events only. IO errors are
     * printed, and the result is then false.
     */
    private boolean backup(List<Events> events) {

        StringBuilder xmlToSave = new StringBuilder();
        try {
            // The folder comes from perf_backup_folder and is created, with any missing parents,
            // when absent.
            File bkupDir = new File(Utils.getInstance(context).getString("perf_backup_folder"));
            if (!bkupDir.exists()) {
                bkupDir.mkdirs();
            }


            // The stamp comes from receive_time, set in onReceive, so it is the receive time. The
            // "calendars" prefix is what max_version filters and sorts on.
            str_backup_file_path = "calendars_" + simpleDateFormat.format(receive_time.getTime()) + ".xml";
            File saveFile = new File(bkupDir, str_backup_file_path);

            // Wraps the plain file so its file URI can be opened through the ContentResolver.
            DocumentFile file = DocumentFile.fromFile(saveFile);
            OutputStream os = context.getContentResolver().openOutputStream(file.getUri());
            // Create the Base Tag
            xmlToSave.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xmlToSave.append("<allCalendars count=\"" + events.size() + "\">" + "\n\t");

            List<dev.env.backupmaster.calendar.Calendar> calendars = CalendarDB.getAllCalendars(context);
            // Calendars are written and flushed before any event, so they always precede events in
            // the file.
            for (dev.env.backupmaster.calendar.Calendar calendar : calendars) {
                xmlToSave.append(CalendarDB.calendarToXml(calendar)).append("\n\t");

            }
            os.write((xmlToSave.toString()).getBytes());
            xmlToSave.delete(0, xmlToSave.length());

            // Entries are written in chunks of 30
            int tmpCounter = 0;
            for (Events event : events) {

                xmlToSave.append(CalendarDB.eventToXml(event)).append("\n\t");
                tmpCounter++;

                // Flushing every 30 entries bounds the builder's size. With 65 events, writes
                // happen at 30 and 60, and the remaining 5 go out in the write that follows the
                // loop.
                if (tmpCounter == 30) {
                    os.write((xmlToSave.toString()).getBytes());
                    xmlToSave.delete(0, xmlToSave.length());
                    tmpCounter = 0;
                }

            }

            // Runs even when the remainder is empty, in which case it writes zero bytes.
            os.write((xmlToSave.toString()).getBytes());
            xmlToSave.delete(0, xmlToSave.length());

            // Attendees, then alerts, then reminders follow the same 30-entry buffering, each
            // section beginning with an empty buffer.
            List<Attendees> attendees = CalendarDB.getAllAttendees(context);
            tmpCounter = 0;
            for (Attendees attendee : attendees) {
                xmlToSave.append(CalendarDB.attendeesToXml(attendee)).append("\n\t");
                tmpCounter++;

                if (tmpCounter == 30) {
                    os.write((xmlToSave.toString()).getBytes());
                    xmlToSave.delete(0, xmlToSave.length());
                    tmpCounter = 0;
                }
            }
            os.write((xmlToSave.toString()).getBytes());
            xmlToSave.delete(0, xmlToSave.length());

            List<CalendarAlerts> calendarAlerts = CalendarDB.getAllCalendarAlerts(context);
            tmpCounter = 0;
            for (CalendarAlerts calendarAlert : calendarAlerts) {
                xmlToSave.append(CalendarDB.calendarAlertsToXml(calendarAlert)).append("\n\t");
                tmpCounter++;

                if (tmpCounter == 30) {
                    os.write((xmlToSave.toString()).getBytes());
                    xmlToSave.delete(0, xmlToSave.length());
                    tmpCounter = 0;
                }
            }
            os.write((xmlToSave.toString()).getBytes());
            xmlToSave.delete(0, xmlToSave.length());

            List<Reminders> reminders = CalendarDB.getAllReminders(context);
            tmpCounter = 0;
            for (Reminders reminder : reminders) {
                xmlToSave.append(CalendarDB.remindersToXml(reminder)).append("\n\t");
                tmpCounter++;

                if (tmpCounter == 30) {
                    os.write((xmlToSave.toString()).getBytes());
                    xmlToSave.delete(0, xmlToSave.length());
                    tmpCounter = 0;
                }

            }
            // Create the Base Closing Tag
            xmlToSave.append("</allCalendars>");

            // Write the remaining entries to the file
            os.write((xmlToSave.toString()).getBytes());
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the oldest backup files whose names start with mStart_with, keeping as many as
     * Utils.duration gives for the max_backup preference.
     */
    public void max_version(final String mStart_with)
    {

        String mVersion=Utils.getInstance(MainApplication.getGlobalContext()).getString("max_backup");
        if(mVersion.equals(""))
        {
            // An unset max_backup counts as 0.
            mVersion="0";
        }

        int max_version =  Integer.parseInt(mVersion);
        LogUtils.i("MyBroadcastReceiver onPostExecute max_version " + max_version);

        // A max_backup value of 1 skips pruning entirely.
        if(max_version != 1)
        {
            String backup_folder = Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder");
            LogUtils.i("MyBroadcastReceiver onPostExecute backup_folder " + backup_folder);

            File dir = new File(backup_folder);
            // The filter matches any name with the prefix, including files that backup did not
            // write.
            File[] files = dir.listFiles(new FilenameFilter() {
                /**
                 * Tests if a specified file should be included in a file list.
                 *
                 * @param dir  the directory in which the file was found.
                 * @param name the name of the file.
                 * @return <code>true</code> if and only if the name should
                 * be included in the file list; <code>false</code> otherwise.
                 */
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(mStart_with);
                }
            });

            // listFiles returns null when the folder is missing or cannot be read.
            if (files == null) {
                return;
            }

            LogUtils.i("sorted before " + files.length);
            for (int i = 0; i < files.length; i++) {
                LogUtils.i("MyBroadcastReceiver onPostExecute files path " + files[i].getAbsolutePath());
            }
            if (files != null && files.length > 1)
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });


            for (int i = 0; i < files.length; i++) {
                LogUtils.i(" sorted " + files[i].getAbsolutePath());
            }

            // With 9 matching files and a Utils.duration entry of 7, files_to_delete is 2,
            // removing files[0] and files[1].
            int files_to_delete = (files.length) - (Utils.duration[max_version]);
            LogUtils.i("MyBroadcastReceiver onPostExecute files to be deleted " + files_to_delete);
            // A Utils.duration entry of 0 makes files_to_delete equal the file count, so nothing
            // is deleted; a negative result, meaning fewer files than the limit, deletes nothing
            // either.
            if (files_to_delete != files.length) {
                if (files_to_delete > 0) {
                    for (int i = 0; i < files_to_delete; i++) {
                        LogUtils.i(" files to be deleted path " + files[i].getAbsolutePath());
                        if(files[i].exists())
                            files[i].delete();

                    }

                    // Asks the media scanner to re-scan external storage so the deleted files drop
                    // out of its index; below KITKAT this uses the MEDIA_MOUNTED broadcast instead
                    // of SCAN_FILE.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        MainApplication.getGlobalContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } else {
                        MainApplication.getGlobalContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }


                    }



            }
        }

    }
}
