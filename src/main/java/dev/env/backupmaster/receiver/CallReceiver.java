/*
 * Keeps a one-shot alarm rescheduling itself and runs an export each time it fires. onReceive
 * turns the "regular_call" setting into a day count. On boot it either cancels the alarm, when the
 * setting is "5", or re-arms it at the time of day saved in "pref_regular_callog_date". When the
 * broadcast has no action, as with the intent this class arms, it arms the next run at the current
 * time of day that many days later. setAlarm arms the alarm, then builds a progress dialog and an
 * ExportTask, which checkExportTaskForIncompleteData executes; onReceive must set the context
 * field first because setAlarm reads it.
 */
package dev.env.backupmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import dev.env.backupmaster.MainActivity;
import dev.env.backupmaster.R;
import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.exporter.ExportTask;
import dev.env.backupmaster.exporter.Exporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and read by setAlarm to reach the alarm service.
     */
    Context context;
    private Exporter.ExporterInfos exporterInfos;
    private ProgressDialog exportDialog;

    /**
     * Rebuilt on every setAlarm call and handed to the ExportTask.
     */
    public BackupFilesListAdapter listAdapter;
    /**
     * Maps the stored interval index to days, e.g. "2" gives 7; index 5 gives 0 and is the value
     * that cancels the alarm on boot.
     */
    int[] duration = {1,3,7,15,30,0};
    int dur_day = 1;

    @Override
    public void onReceive(Context context, Intent mIntent) {
        LogUtils.i(CallReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        this.context = context;

        String interval_pos = Utils.getInstance(context).getString("regular_call");
        final Calendar now = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();

        // The setting is parsed before the action is checked, so every broadcast needs a numeric
        // "regular_call" that is a valid index.
        dur_day = duration[Integer.parseInt(interval_pos)];

        // The intent built in setAlarm has no action, so a null action means the alarm fired; a
        // non-null action other than boot does nothing.
        if(mIntent.getAction()!=null){
            if(mIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                if(Utils.getInstance(context).getString("regular_call").equals("5")){
                    Intent intent = new Intent(context, CallReceiver.class);
                    // Same component and request code 1 as in setAlarm, so this PendingIntent
                    // matches the armed alarm and cancel removes it.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }else{
                    // If the stored date does not parse, the ParseException is only printed and no
                    // alarm is armed after boot.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String mDate = Utils.getInstance(context).getString("pref_regular_callog_date");
                    try {
                        Date convertedDate = formatter.parse(mDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(convertedDate);

                        // The day offset counts from the boot day, not from the stored date; with
                        // index 1 and a stored time of 21:30:00, the alarm fires three days after
                        // boot at 21:30:00.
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
            // Keeps the current time of day, so a run firing at 08:15:00 with a 7-day interval
            // arms the next one for 08:15:00 a week later.
            calendar.add(Calendar.DATE,dur_day);
            calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));

            setAlarm(calendar);
        }
    }
    /**
     * Arms the next alarm before exporting, so the schedule continues even if the export itself
     * fails.
     */
    public void setAlarm(Calendar calendar) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, CallReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // A one-shot RTC_WAKEUP alarm; FLAG_UPDATE_CURRENT reuses the PendingIntent, so only one
        // pending run exists at a time.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        LogUtils.i(" calSet "+calendar.getTime());

        LogUtils.i("CallReceiver setAlarm called");
        exporterInfos = Exporter.getExporterInfos(MainApplication.getGlobalContext());

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MainApplication.getGlobalContext());

        preferences.getString("storage.location",
                MainActivity.STANDARD_DIRNAME);
        listAdapter = new BackupFilesListAdapter(MainApplication.getGlobalContext(), preferences);
        // Marks in preferences that a scheduled export has run.
        Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog",true);

        // Created only once per receiver instance, on the application context because a receiver
        // has no window.
        if (exportDialog == null)
            exportDialog = new ProgressDialog(MainApplication.getGlobalContext());

        checkProgressDialog(exportDialog);
        checkExportTaskForIncompleteData(new ExportTask(exportDialog,listAdapter, exporterInfos.ids[1]));

        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override public void run(){
            }});
    }
    /**
     * Resets the dialog to a horizontal bar at 0 of 100 with an empty message before each export.
     */
    private void checkProgressDialog(ProgressDialog dialog) {
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setMessage(("")
        );
    }

    /**
     * Every path executes the task exactly once; the hideincompletedatawarnings preference and
     * maybeIncomplete() only decide whether the warning builder is assembled first.
     */
    private void checkExportTaskForIncompleteData(ExportTask exportTask) {
        Exporter exporter = exportTask.getExporter();
        // the question on possibly incomplete data cannot be shown here, so the export runs either way
        if (!PreferenceManager.getDefaultSharedPreferences(MainApplication.getGlobalContext()).getBoolean(
                "hideincompletedatawarnings", false)
                && exporter.maybeIncomplete()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.getGlobalContext());
            builder.setTitle(android.R.string.dialog_alert_title);

            builder.setMessage(MainApplication.getGlobalContext().getString(
                    R.string.warning_incompletedata_export,
                    exporter.getIncompleteDataNames(MainApplication.getGlobalContext())));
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
            // A receiver has no window to show the question in, so the export runs as on OK.
            exportTask.execute();
        } else {
            exportTask.execute();
        }
    }
}
