package dev.env.backupmaster.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Base of the export and import tasks: keeps their progress dialog and moves its bar. A first
 * progress value of 0 is left to the subclass; 1 sets the maximum and 2 the progress.
 */
public abstract class BackupTask<Params, Result> extends AsyncTask<Params, Integer, Result> {

	protected ProgressDialog progressDialog;

	public BackupTask(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	}

	/** Called from the background work. */
	public void setMax(int max) {
		publishProgress(1, max);
	}

	/** Called from the background work. */
	public void progress(int value) {
		publishProgress(2, value);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == 1)
			progressDialog.setMax(values[1]);
		else if (values[0] == 2)
			progressDialog.setProgress(values[1]);
	}
}
