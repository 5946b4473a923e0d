package dev.env.backupmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while scheduled SMS backups are on; NotificationReceiver starts and stops it.
 */
public class SmsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
