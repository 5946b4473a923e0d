/*
 * Reacts to package install, removal and replacement broadcasts and, when the "auto_backup"
 * preference is on, copies the installed APK into the configured backup folder on a background
 * task. The package name taken from the broadcast is held in the pkgName field, and the task reads
 * it later for the copy, the notification and the cleanup. After a successful copy the task may
 * post a notification, then prunes this app's older backups by modification time, keeping a count
 * derived from the "max_version" preference. Removal is only logged.
 */
package dev.env.backupmaster.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import dev.env.backupmaster.R;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class MyBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Shared with FileSaveTask. Added and removed broadcasts assign it from the intent data, but a
	 * replaced broadcast does not, so it keeps whatever this instance already held, which is null
	 * on a fresh instance.
	 */
	public String pkgName;
	Context context;

	public MyBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored so getVersion and the background task can reach preferences and the package
		// manager after onReceive returns.
		this.context = context;
		String action = intent.getAction();
		Uri data = intent.getData();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// For a package URI such as package:com.example.app, the scheme-specific part is the
			// package name itself.
			pkgName = data.getEncodedSchemeSpecificPart();
			getVersion();
			LogUtils.i("installed : " + pkgName);
		}
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			pkgName = data.getEncodedSchemeSpecificPart();
			LogUtils.i("removed : " + pkgName);
		}
		if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			LogUtils.i("replaced : " + pkgName);
			getVersion();
		}
	}

	private void getVersion() {
		LogUtils.i(Utils.getInstance(context).getBoolean("auto_backup") + " replaced : " + pkgName + " " + "bckup " + Utils.getInstance(context).getBoolean("backup_notify") );
		// The backup starts only when a package name is known and auto backup is on;
		// "backup_notify" is read here only for the log line.
		if (pkgName != null && Utils.getInstance(context).getBoolean("auto_backup")) {
			new FileSaveTask().execute();
		}
	}

	/**
	 * Returns the app's visible label, or "Unknown" when the package cannot be found. This label
	 * is the prefix of every backup file name and of the cleanup filter below.
	 */
	public String getAppLable(Context context, String packaga_name) {
		PackageManager ps = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = ps.getApplicationInfo(packaga_name, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Then get the app's label:
		return (String) (ai != null ? ps.getApplicationLabel(ai) : "Unknown");
	}

	/**
	 * Copies the APK off the main thread, then notifies and prunes in onPostExecute; the params
	 * are never read.
	 */
	private class FileSaveTask extends AsyncTask<String, String, String> {
		/**
		 * Stays empty unless the copy reaches its end, which is how onPostExecute tells success
		 * from failure.
		 */
		String filename = "";
		private String selected_app;

		public FileSaveTask() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream in;
			OutputStream out;

			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
				// This local shadows the field. For example, label "Notes" at versionCode 12 gives
				// Notes_12.apk, so backing up the same version again writes to the same file.
				String filename = getAppLable(context, pkgName) + "_" + pInfo.versionCode + ".apk";

				LogUtils.i("backup filename " + filename);
				// The folder path comes from the "perf_backup_folder" preference and is created
				// together with any missing parents.
				File backupFolder = new File(Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder"));
				if (!backupFolder.exists()) {
					backupFolder.mkdirs();
				}
				File apk = new File(backupFolder.getPath() + "/" + filename);

				apk.createNewFile();

				in = new FileInputStream(new File(pInfo.applicationInfo.publicSourceDir));
				// The source is the package's publicSourceDir, its installed APK. If the target
				// file already exists, this stream truncates it before writing.
				out = new FileOutputStream(apk);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// Copies in chunks of up to 1024 bytes and stops when read signals end of stream.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				// Set only once the copy is complete; a failed copy returns the empty name.
				this.filename = filename;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return this.filename;
		}

		protected void onPostExecute(String result) {
			// The copy failed: no success notification, and no older backup is deleted.
			if (result.isEmpty())
				return;
			// The notification and the pruning are queued to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The label is looked up again. The success text is formatted with it, and its
					// HTML is flattened to plain text for the short line.
					if (Utils.getInstance(context).getBoolean("backup_notify")) {
						Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
								.setSmallIcon(R.drawable.ic_ticker)
								.setContentTitle(MainApplication.getGlobalContext()
										.getString(R.string.app_name))
								.setContentText(Html.fromHtml(context.getString(R.string
										.lbl_app_bckup_success, getAppLable(context, pkgName))).toString())
								.setStyle(new NotificationCompat.BigTextStyle()
										.bigText(context.getString(R.string
												.lbl_app_bckup_success, getAppLable(context, pkgName))));


						notificationBuilder.setSound(defaultSoundUri);
						NotificationManager notificationManager = (NotificationManager)
								context.getSystemService(Context.NOTIFICATION_SERVICE);
						Random mRand = new Random();
						int min = 1, max = 100;

						// Generate random integers in range 1 to 100
						int notification_id = mRand.nextInt(max) + min;
						notificationManager.notify(notification_id, notificationBuilder.build());

					}

					LogUtils.i("MyBroadcastReceiver onPostExecute TAG_APP_MAX_VERSIONS " + Utils.getInstance(
							context).getString("max_version"));
					// A stored "5" skips pruning. Any other value plus one is the number of files
					// kept, so "2" keeps 3.
					if(!Utils.getInstance(context).getString("max_version").equals("5")){
						// delete surplus backups of this app beyond max_version files
						int max_version = Integer.parseInt(Utils.getInstance(context).getString("max_version"))+1;
						LogUtils.i("MyBroadcastReceiver onPostExecute max_version " + max_version);
						// A stored "0" gives 1 and also skips pruning.
						if(max_version == 1)
							return;
						String backup_folder = Utils.getInstance(context).getString("perf_backup_folder");
						LogUtils.i("MyBroadcastReceiver onPostExecute backup_folder " + backup_folder);
						File f = new File(backup_folder);
						// Matches by label and underscore, so only this app's backups count.
						File[] files = f.listFiles(new FilenameFilter() {
							public boolean accept(File dir, String name) {
								// The label is looked up again for each name in the folder.
								return name.startsWith(getAppLable(context, pkgName) + "_");
							}
						});
						LogUtils.i("MyBroadcastReceiver onPostExecute files.length " + files.length);
						for(int i=0;i<files.length;i++){
							LogUtils.i("MyBroadcastReceiver onPostExecute files path "+files[i].getAbsolutePath());
						}
						// For example, 5 matching files with max_version 3 deletes the 2 oldest.
						Arrays.sort(files, new Comparator<File>() {
							@Override
							public int compare(File o1, File o2) {
								return Long.compare(o1.lastModified(), o2.lastModified());
							}
						});
						// The sort is ascending by lastModified, so indices 0 through
						// files_to_delete-1 are the oldest files. The APK just written is normally
						// the newest, so it is kept.
						int files_to_delete = files.length - max_version;
						LogUtils.i("MyBroadcastReceiver onPostExecute files to be deleted "+files_to_delete);
						if(files_to_delete > 0){
							LogUtils.i("MyBroadcastReceiver onPostExecute if (files_to_delete > 0) ");
							for(int i=0;i<files_to_delete;i++){
								LogUtils.i("MyBroadcastReceiver onPostExecute files to be deleted path "+files[i].getAbsolutePath());
								if(files[i].exists()){
									files[i].delete();
								}
							}
							// After deleting, a scan broadcast over the external storage root is
							// sent: ACTION_MEDIA_MOUNTED before KitKat,
							// ACTION_MEDIA_SCANNER_SCAN_FILE from KitKat on.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
								context.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_MOUNTED,
										Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							}
							else {
								context.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://"
												+ Environment.getExternalStorageDirectory())));
							}

						}
					}

				}
			});
		}

	}
}
