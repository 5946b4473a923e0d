/*
 * On any broadcast, stops SmsService and clears its two stored dates when "regular_sms" is "5".
 * Otherwise it starts the service if it is not already running, then shows a toast through the
 * main looper. A NullPointerException anywhere in this is swallowed.
 */
package dev.env.backupmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import dev.env.backupmaster.service.SmsService;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

public class NotificationReceiver extends BroadcastReceiver {

	Context context;
	int id;
	String type, time;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Kept in the field so the toast runnable can use it.
			this.context = context;
			LogUtils.i(" Backup SmsReceiver ");
			// "5" is the same value SmsReceiver treats as the signal to cancel its alarm.
			if(Utils.getInstance(context).getString("regular_sms").equals("5") ) {
				if (Utils.getInstance(context).isMyServiceRunning(SmsService.class)) {
					Utils.getInstance(context).setString("pref_regular_sms_date", "");
					Utils.getInstance(context).setString("pref_regular_date_next", "");
					context.stopService(new Intent(context, SmsService.class));
				}
			}else {
				if (!Utils.getInstance(context).isMyServiceRunning(SmsService.class)) {
					context.startService(new Intent(context, SmsService.class));
				}
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Service run Successfully", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (NullPointerException e) {
		}
	}
}
