/*
 * Lists the files of the backup folder named in preferences as one-line rows, each showing its
 * File's toString.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import dev.env.backupmaster.utils.Utils;

import java.io.File;

/**
 * The files in the backup folder; ExportTask adds each new backup.
 */
public class BackupFilesListAdapter extends ArrayAdapter<File> {

	public BackupFilesListAdapter(Context context, SharedPreferences preferences) {
		super(context, android.R.layout.simple_list_item_1);
		// listFiles returns null when the stored path is not a readable directory; the adapter
		// then starts empty.
		File[] files = new File(preferences.getString(Utils.PREF_BACKUP_FOLDER, "")).listFiles();
		if (files != null)
			addAll(files);
	}
}
