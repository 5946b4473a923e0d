/*
 * Schedules and runs the periodic SMS export. The "regular_sms" preference is an index into
 * duration, the number of days between runs. Every call to setAlarm both arms the next alarm and
 * starts an ExportTask at once. On boot the receiver either cancels the alarm (index "5") or
 * re-arms it dur_day days from now at the time of day stored in "pref_regular_sms_date". On an
 * alarm delivery it re-arms dur_day days from now.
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

public class SmsReceiver extends BroadcastReceiver {

	public BackupFilesListAdapter listAdapter;
	Context context;
	/**
	 * Day counts indexed by "regular_sms": "0" gives 1 day, "2" gives 7 and "4" gives 30, while
	 * index 5 maps to 0.
	 */
	int[] duration = new int[]{1, 3, 7, 15, 30, 0};
	int dur_day = 1;
	private ProgressDialog exportDialog;
	private Exporter.ExporterInfos exporterInfos;

	@Override
	public void onReceive(Context context, Intent mIntent) {

		LogUtils.i(SmsReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
		this.context = context;
		String interval_pos = Utils.getInstance(context).getString("regular_sms");

		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();

		// A non-numeric value throws NumberFormatException, and an index above 5 throws
		// ArrayIndexOutOfBoundsException, in both cases before any scheduling.
		dur_day = duration[Integer.parseInt(interval_pos)];

		if (mIntent.getAction() != null) {
			if (mIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

				if (Utils.getInstance(context).getString("regular_sms").equals("5")) {
					Intent intent = new Intent(context, SmsReceiver.class);
					// This cancel matches the alarm set by setAlarm, because PendingIntent
					// matching uses the explicit intent and request code 1, not the flags.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String mDate = Utils.getInstance(context).getString("pref_regular_sms_date");
					Date convertedDate = new Date();
					try {
						convertedDate = formatter.parse(mDate);
						Calendar cal = Calendar.getInstance();
						cal.setTime(convertedDate);
						// Only the time of day comes from the stored date; the day is counted from
						// now. For example, a stored 10/03 08:30:00 with a 3-day interval, booted
						// on 12/03 at 19:00, gives 15/03 at 08:30:00.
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

			// Alarm deliveries carry no action and re-arm dur_day days from now, at the current
			// time of day.
			calendar.add(Calendar.DATE, dur_day);
			calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));
			setAlarm(calendar);
		}

	}

	public void setAlarm(Calendar calendar) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SmsReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Request code 1 with FLAG_UPDATE_CURRENT makes the new time replace any pending SMS
		// alarm. The export below then runs right away, each time an alarm is set.
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

		LogUtils.i(" calSet " + calendar.getTime());

		exporterInfos = Exporter.getExporterInfos(context);
		// The ExportTask below is built from ids[2] of these infos.
		exporterInfos = Exporter.getExporterInfos(MainApplication.getGlobalContext());
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(MainApplication.getGlobalContext());

		preferences.getString("storage.location", MainActivity.STANDARD_DIRNAME);

		listAdapter = new BackupFilesListAdapter(MainApplication.getGlobalContext(),
				preferences);
		// Both flags are set before every scheduled export starts.
		Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_conversation_clicked", false);
		Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_service_dialog", true);
		// The dialog is created once per receiver instance with the application context. Before
		// each task it is reset to an empty horizontal bar running from 0 to 100.
		if (exportDialog == null) {

			exportDialog = new ProgressDialog(MainApplication.getGlobalContext());
		}
		checkProgressDialog(exportDialog);
		checkExportTaskForIncompleteData(new ExportTask(exportDialog, listAdapter, exporterInfos.ids[2]));

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Runs the export right away when "hideincompletedatawarnings" is on or the exporter reports
	 * complete data. Otherwise it builds the question but cannot show it, and runs the export too.
	 */
	private void checkExportTaskForIncompleteData(final ExportTask exportTask) {

		Exporter exporter = exportTask.getExporter();
		boolean safeToProceed = PreferenceManager.getDefaultSharedPreferences(
				MainApplication.getGlobalContext()).getBoolean("hideincompletedatawarnings", false);
		if ((safeToProceed) || (!exporter.maybeIncomplete())) {
			exportTask.execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.getGlobalContext());
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setMessage(MainApplication.getGlobalContext().getString
					(R.string.
							warning_incompletedata_export, exporter.getIncompleteDataNames
							(MainApplication.getGlobalContext())));
			builder.setPositiveButton (android.R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					exportTask.execute();
				}
			});
			builder.setNegativeButton (android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.setCancelable(true);
			// A receiver has no window to show the question in, so the export runs as on OK.
			exportTask.execute();
		}
	}

	/**
	 * Resets the dialog so that each export starts from a 0-of-100 horizontal bar with no message.
	 */
	private void checkProgressDialog(ProgressDialog progressDialog) {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setMessage("");
	}


}
