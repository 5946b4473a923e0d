/*
 * Runs a 15-day backup reminder as a one-shot alarm that sets the next one each time it fires. On
 * boot it works out the next firing from the stored "pref_remind_date", so the cycle keeps its
 * original days and time of day. On an alarm delivery it sets the next alarm 15 days out and, if
 * "remind_backup" is on, posts a notification.
 */
package dev.env.backupmaster.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import dev.env.backupmaster.R;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class RemindReceiver extends BroadcastReceiver {
	Context context;
	int[] duration = new int[]{1, 3, 7, 15, 30, 0};
	int dur_day = 1;

	@Override
	public void onReceive(Context context, Intent mIntent) {

		LogUtils.i(RemindReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");

		this.context = context;

		Calendar c = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();

		// Alarm intents built by setAlarm carry no action, which is how they are told apart from
		// the boot broadcast.
		if (mIntent.getAction() != null) {
			if (mIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				// The stored date must match dd/MM/yyyy HH:mm:ss. A parse failure is only printed,
				// and no alarm is set on this boot.
				String mDate = Utils.getInstance(context).getString("pref_remind_date");
				Date convertedDate = new Date();
				try {
					convertedDate = formatter.parse(mDate);
					Date nDate = new Date();
					long diff = nDate.getTime() - convertedDate.getTime();
					// Whole days since the stored date, truncated, e.g. 50 hours gives 2 days; the
					// alarm goes the rest of the 15-day interval (13 days) from now at the stored
					// time of day.
					long hours = diff / 1000 / 60 / 60;
					long days = hours / 24;
					Calendar cal = Calendar.getInstance();
					cal.setTime(convertedDate);
					LogUtils.i(hours + " diff date " + days);
					// When days is a multiple of 15, for example 30, the alarm is a full 15 days
					// out rather than today.
					calendar.add(Calendar.DATE, (int) (15 - days % 15));
					calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
					calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
					calendar.set(Calendar.SECOND, cal.get(Calendar.SECOND));
					setAlarm(calendar);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		else {

			// The next alarm is 15 days from now, at the time of day read into c just before.
			calendar.add(Calendar.DATE, 15);
			calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
			setAlarm(calendar);

			if(Utils.getInstance(context).getBoolean("remind_backup")){


				LogUtils.i("RemindReceiver onReceive notify else");
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_ticker)
						.setContentTitle(MainApplication.getGlobalContext()
								.getString(R.string.app_name))
						.setContentText(Html.fromHtml(context.getString(R.string
								.notify_remind_backup)))
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(context.getString(R.string
										.notify_remind_backup)));


				notificationBuilder.setSound(defaultSoundUri);
				NotificationManager notificationManager = (NotificationManager)
						context.getSystemService(Context.NOTIFICATION_SERVICE);
				// A random id from 1 to 100 keeps successive reminders from always replacing one
				// another.
				Random mRand = new Random();
				int min = 1, max = 100;

				// Generate random integers in range 1 to 100
				int notification_id = mRand.nextInt(max) + min;

				notificationManager.notify(notification_id, notificationBuilder.build());

			}

		}

	}

	/**
	 * Uses the same explicit intent and request code 1 with FLAG_UPDATE_CURRENT, so each call
	 * replaces the pending reminder alarm rather than adding another. RTC_WAKEUP fires at
	 * wall-clock time and wakes the device.
	 */
	public void setAlarm(Calendar calendar) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, RemindReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

		LogUtils.i(" calSet " + calendar.getTime());

	}

}
