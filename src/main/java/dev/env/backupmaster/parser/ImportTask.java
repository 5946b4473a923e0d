/*
 * The constructor picks a SimpleParser subclass from the stored restore name and passes this task
 * to it, so the parser can report progress and check for cancellation. onPreExecute shows the
 * dialog, doInBackground runs parser.parse on the file, and onPostExecute either shows the error
 * in a toast or sends the restore broadcast.
 */
package dev.env.backupmaster.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dev.env.backupmaster.R;
import dev.env.backupmaster.utils.BackupTask;
import dev.env.backupmaster.utils.Utils;

import java.io.File;

/**
 * Restores one backup file off the UI thread with the parser named by pref_restore_clicked, then
 * broadcasts broadcast_&lt;name&gt;_restore. count is the expected number of entries, for the bar.
 */
public class ImportTask extends BackupTask<Void, Integer> {

	private File file;
	private String name;
	private SimpleParser parser;
	private Exception exception;

	public ImportTask(ProgressDialog progressDialog, File file, int count) {
		super(progressDialog);
		this.file = file;
		// The expected count becomes the bar's maximum, so the parser's progress values, 1 through
		// count, fill it.
		progressDialog.setMax(count);
		name = Utils.getInstance(getContext()).getString(Utils.PREF_RESTORE_CLICKED);
		if (CallLogParser.NAME.equals(name))
			parser = new CallLogParser(getContext(), this);
		else if (BookmarkParser.NAME.equals(name))
			parser = new BookmarkParser(getContext(), this);
		else if (UserDictionaryParser.NAME.equals(name))
			parser = new UserDictionaryParser(getContext(), this);
		else if (SettingsParser.NAME.equals(name))
			parser = new SettingsParser(getContext(), this);
		else if (MessageParser.NAME.equals(name))
			parser = new MessageParser(getContext(), this);
	}

	public Context getContext() {
		return progressDialog.getContext();
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			return parser.parse(file);
		} catch (Exception e) {
			exception = e;
			// Since parse returns counts of zero or more, -1 marks failure; the exception is kept
			// so that onPostExecute can show its message.
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		if (result == -1)
			Toast.makeText(getContext(), String.format(getContext().getString(
					R.string.error_somethingwentwrong), exception.getMessage()), Toast.LENGTH_SHORT).show();
		else
			getContext().sendBroadcast(new Intent("broadcast_" + name + "_restore"));
	}

	@Override
	protected void onCancelled() {
		// Only the dialog is closed here; no toast and no broadcast are sent.
		progressDialog.dismiss();
	}
}
