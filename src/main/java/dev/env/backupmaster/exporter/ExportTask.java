/*
 * Runs one exporter as a background task, then records and announces the result. The constructor
 * resolves the Exporter through Exporter.getById, and doInBackground calls export(). Any exception
 * from export() becomes -1 and is stored in exception. onPostExecute branches on the result: above
 * 0 means files were written, 0 means nothing to export, -1 means an error. On success it saves
 * the paths in a per-content preference and broadcasts; for messages and call logs it may also
 * post a notification, start a Drive upload activity and prune old backups through max_version.
 * The pref_service_dialog flag separates background runs, which show no dialog and send no
 * broadcast, from interactive ones.
 */
package dev.env.backupmaster.exporter;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.Toast;

import dev.env.backupmaster.R;
import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.BackupTask;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class ExportTask extends BackupTask<Void, Integer> {

	/**
	 * Resolved once in the constructor and shared by doInBackground, onPostExecute,
	 * onProgressUpdate and onCancelled.
	 */
	private Exporter exporter;

	/**
	 * Set only when export() throws. onPostExecute toasts only when result is -1 and this is
	 * non-null, so an export() that itself returns -1 shows nothing.
	 */
	private Exception exception;
	/**
	 * Receives a File for each non-null exported path after a positive result.
	 */
	private BackupFilesListAdapter listAdapter;
/**
 * Also sent as the second progress value; an id of 0 leaves the dialog message unset in
 * onProgressUpdate.
 */
private int id;
	public ExportTask(ProgressDialog progressDialog, BackupFilesListAdapter listAdapter,int id) {

		super(progressDialog);

		this.listAdapter = listAdapter;
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, null,
				(DialogInterface.OnClickListener)null);
		progressDialog.setTitle(R.string.dialog_export);


		// The exporter is handed this task, after super() has stored progressDialog.
		exporter = Exporter.getById(id, this);

		this.id=id;
	}

	public Context getContext() {
		return progressDialog.getContext();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// A first value of 0 marks a phase update rather than a progress count; the second carries
		// the exporter id.
		publishProgress(0, id);

		int result;
		try {
			result = exporter.export();
		} catch (Exception e) {
			exception = e;
			result = -1;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {	
		progressDialog.setProgress(0);
		progressDialog.dismiss();

		if (result > 0) {
			// Entries may be null; concat and the adapter loop below both skip them.
			String[] locations = exporter.getExportedFilenames();
			LogUtils.i("ExprotTask location " + concat(locations));
			if(!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {

			}
			LogUtils.i("ExprotTask getContentName " + exporter.getContentName());
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(MainApplication.getGlobalContext())
							.setSmallIcon(R.drawable.ic_ticker)
							.setContentTitle(MainApplication.getGlobalContext().getString(R.string.app_name))
							.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			NotificationManager mNotificationManager =
					(NotificationManager) MainApplication.getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);

// Random id from 1 to 100, so successive notifications do not always replace one another, though
// two runs can still collide.
int notification_id=1+new Random().nextInt(100);


			// Carries all exported paths joined by ", " as one string. FLAG_ACTIVITY_NEW_TASK is
			// required because the activity is started from the application context, not from an
			// activity.
			Intent drive_intent = new Intent(MainApplication.getGlobalContext(), CreateFolderInFolderActivity.class);
			drive_intent.putExtra("extra_drive_folder_type", "create");
			drive_intent.putExtra("extra_backup_file_path", concat(locations).toString());
			drive_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ConnectivityManager connManager = (ConnectivityManager) MainApplication.getGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi state is read once here and used by both the messages and call-log upload
			// checks.
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			LogUtils.i("ExprotTask PREF_REMIND_BACKUP "+Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup"));
			if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("remind_backup")) {
				Utils.getInstance(MainApplication.getGlobalContext()).setRemindBackup();
			}
			// Each content type stores its joined paths under its own lastbackup preference and
			// sends its own broadcast, but only in interactive runs.
			if(exporter.getContentName().equals(BookmarkExporter.NAME)) {
				Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_bookmarks_lastbackup_url",concat(locations).toString());
				Intent intent =new Intent("broadcast_bookmarks_backup");
				if (!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {
					MainApplication.getGlobalContext().sendBroadcast(intent);
				}
			}
			else if(exporter.getContentName().equals("messages")) {
				Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_messages_lastbackup_url",concat(locations).toString());
Intent intent;
				// pref_conversation_clicked chooses between the conversations broadcast and the
				// plain messages broadcast.
				if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_conversation_clicked"))
					intent =new Intent("broadcast_messages_conversations_backup");
else
					intent =new Intent("broadcast_messages_backup");
				if(!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {
					MainApplication.getGlobalContext().sendBroadcast(intent);}
				// Scheduled background runs post a notification naming the content label and only
				// the last segment of perf_backup_folder, e.g. /sdcard/Backups gives Backups. The
				// content text has HTML markup stripped through Html.fromHtml, while bigText gets
				// the raw resource string.
				if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")&&Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("schedule_backup")){
					String notify_path = new File(Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder")).getName();
					mBuilder.setContentText(Html.fromHtml(MainApplication.getGlobalContext().getString(R.string.schedule_backup_success,MainApplication.getGlobalContext().getString(R.string.lbl_messages),notify_path)).toString())
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(MainApplication.getGlobalContext().getString(R.string.schedule_backup_success,MainApplication.getGlobalContext().getString(R.string.lbl_messages),notify_path)));
					mNotificationManager.notify(notification_id, mBuilder.build());}
// Upload starts only in background runs with upload_drive on. With upload_wifi on it also needs a
// connected Wi-Fi network; otherwise a toast is shown and no upload starts.
if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")&&Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_drive")) {
if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_wifi")) {
	if (mWifi.isConnected()) {
		LogUtils.i("MessagesActivity onOptionsClicked if (mWifi.isConnected()) ");
		MainApplication.getGlobalContext().startActivity(drive_intent);
	} else {
		Toast.makeText(MainApplication.getGlobalContext(), MainApplication.getGlobalContext().getString(R.string.err_wifi_not_connected), Toast.LENGTH_SHORT).show();
	}
}
else{
	MainApplication.getGlobalContext().startActivity(drive_intent);
}
}
				// A regular_sms value of 5 or empty skips pruning; any other value prunes files
				// whose names start with messages.
				if((!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_sms").equals("5"))&&(!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_sms").equals(""))) {
					max_version("messages");
				}
			}
			else if(exporter.getContentName().equals(CallLogExporter.NAME)) {
				Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_calllogs_lastbackup_url",concat(locations).toString());
			Intent intent =new Intent("broadcast_calllogs_backup");
				if (!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {
					MainApplication.getGlobalContext().sendBroadcast(intent);
				}
				if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")&&Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("schedule_backup")){
					String notify_path = new File(Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder")).getName();
					mBuilder.setContentText(Html.fromHtml(MainApplication.getGlobalContext().getString(R.string.schedule_backup_success,MainApplication.getGlobalContext().getString(R.string.lbl_calllogs),notify_path)).toString())
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(MainApplication.getGlobalContext().getString(R.string.schedule_backup_success,MainApplication.getGlobalContext().getString(R.string.lbl_calllogs),notify_path)));
					mNotificationManager.notify(notification_id, mBuilder.build());}
				if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")&&Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_drive")) {
					if(Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("upload_wifi")) {
						if (mWifi.isConnected()) {
							LogUtils.i("MessagesActivity onOptionsClicked if (mWifi.isConnected()) ");
							MainApplication.getGlobalContext().startActivity(drive_intent);
						} else {
							Toast.makeText(MainApplication.getGlobalContext(), MainApplication.getGlobalContext().getString(R.string.err_wifi_not_connected), Toast.LENGTH_SHORT).show();
						}
					}
					else{
						MainApplication.getGlobalContext().startActivity(drive_intent);
					}
				}
				// Same pruning rule as messages, keyed by regular_call and the calllogs prefix.
				if((!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_call").equals("5"))&&(!Utils.getInstance(MainApplication.getGlobalContext()).getString("regular_call").equals(""))) {
					max_version(CallLogExporter.NAME);
				}
			}
			else if(exporter.getContentName().equals(UserDictionaryExporter.NAME)){
				// Dictionary backups, like bookmarks, only store the path and broadcast, with no
				// notification, upload or pruning.
				Utils.getInstance(MainApplication.getGlobalContext()).setString("pref_dictionary_lastbackup_url",concat(locations).toString());
				Intent intent =new Intent("broadcast_dictionary_backup");
				if (!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {
					MainApplication.getGlobalContext().sendBroadcast(intent);
				}
			}
			// Runs for every content type, so the list shows each new file.
			for (int i = 0, count = locations.length; i < count; i++)
				if (locations[i] != null)
					listAdapter.add(new File(locations[i]));
		}
		else if (result == 0)
			Toast.makeText(progressDialog.getContext(), R.string.hint_noexportdata,
					Toast.LENGTH_SHORT).show();
		else if (result == -1 && exception != null)
			Toast.makeText(
					progressDialog.getContext(),
					String.format(progressDialog.getContext()
							.getString(R.string.error_somethingwentwrong), exception.getMessage()),
					Toast.LENGTH_SHORT).show();

		super.onPostExecute(result);
	}
	/**
	 * Deletes the oldest backups in perf_backup_folder whose names start with mStart_with, keeping
	 * Utils.duration[max_backup] of them. Age is judged by ascending name order, and the lowest
	 * names are deleted first. An empty max_backup counts as 0, and a value of 1 skips pruning
	 * entirely.
	 */
	public void max_version(final String mStart_with) {
		String mVersion=Utils.getInstance(MainApplication.getGlobalContext()).getString("max_backup");
		if(mVersion.equals(""))
			mVersion="0";
		// A non-numeric max_backup makes parseInt throw NumberFormatException here.
		int max_version=Integer.parseInt(mVersion);
		LogUtils.i("MyBroadcastReceiver onPostExecute max_version "+max_version);
		if (max_version!=1) {

			String backup_folder = Utils.getInstance(MainApplication.getGlobalContext()).getString("perf_backup_folder");
			LogUtils.i("MyBroadcastReceiver onPostExecute backup_folder " + backup_folder);

			File f = new File(backup_folder);
			// Matches on the name prefix alone, e.g. prefix calllogs accepts any file whose name
			// begins with calllogs.
			FilenameFilter textFilter = new FilenameFilter() {

				public boolean accept(File dir, String name) {
					if (name.startsWith(mStart_with))
						return true;
					return false;
				}
			};
			File[] files = f.listFiles(textFilter);
			// backup folder missing or unreadable
			if (files == null)
				return;
			LogUtils.i("sorted before " + files.length);
//sort the files array by file name in ascending order
			for (int i = 0; i < files.length; i++)
				LogUtils.i("MyBroadcastReceiver onPostExecute files path " + files[i].getAbsolutePath());

			// Sorting only matters with two or more files; zero or one file is already in order.
			if (files != null && files.length > 1) {

				Arrays.sort(files, new Comparator<File>() {

					public int compare(final File object1, final File object2) {

						return object1.getName().compareTo(object2.getName());
					}
				});
			}
			for (int i = 0; i < files.length; i++)
				LogUtils.i(" sorted " + files[i].getAbsolutePath());

			// Example: 7 matching files with 5 kept gives 2, deleting the two lowest names. A keep
			// count of 0 makes this equal files.length, which the check below rejects, so nothing
			// is deleted then.
			int files_to_delete = files.length - Utils.duration[max_version];
			LogUtils.i("MyBroadcastReceiver onPostExecute files to be deleted " + files_to_delete);
//if number of files is equal or less than max files to be backed up, then no files should be deleted
			if (files_to_delete != files.length && files_to_delete > 0) {
				for (int i = 0; i < files_to_delete; i++) {
					LogUtils.i(" files to be deleted path " + files[i].getAbsolutePath());
					if (files[i].exists()) {
						files[i].delete();
					}
				}
				// After deleting, a broadcast asks the media scanner to rescan the external
				// storage root. Before KITKAT this uses ACTION_MEDIA_MOUNTED; from KITKAT on it
				// uses ACTION_MEDIA_SCANNER_SCAN_FILE.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					MainApplication.getGlobalContext().sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file://" + Environment
							.getExternalStorageDirectory())));
				} else {
					MainApplication.getGlobalContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							android.net.Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		// The exporter is asked to stop before the dialog is cancelled and its progress reset.
		if (exporter != null)
			exporter.cancel();

		progressDialog.cancel();
		progressDialog.setProgress(0);
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// Background runs never show the dialog, but its context is still used later for toasts
		// and messages.
		if(!Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_service_dialog")) {

			progressDialog.show();
		}
		super.onPreExecute();
	}

	public Exporter getExporter() {
		return exporter;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
        // A phase update with a non-zero id sets the "exporting" message from the exporter's
        // translated content name. Updates whose first value is not 0 go to BackupTask.
        if (values[0] == 0) {
            switch(values[1]) {
                case 0:
                    break;
                default:
                    progressDialog.setMessage(String.format(progressDialog.getContext().getString(R.string.hint_exporting), progressDialog.getContext().getString(exporter.getTranslatedContentName())));
                break;
            }
        }
        else
			super.onProgressUpdate(values);
	}

	/**
	 * Joins non-null entries with ", ", e.g. {"a", null, "b"} gives "a, b". A null or empty array
	 * gives an empty builder.
	 */
	private static StringBuilder concat(String[] strings) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;

		for (int i = 0, count = ((strings != null) ? strings.length : 0); i < count; i++)
			if (strings[i] != null) {
				if (first)
					first = false;
				else
					builder.append(", ");
				builder.append(strings[i]);
			}

		return builder;
	}
}
