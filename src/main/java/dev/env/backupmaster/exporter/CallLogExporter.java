/*
 * Exports the call log through SimpleExporter, passing call as the per-row name; its NAME,
 * calllogs, is what ExportTask matches for call-log handling.
 */
package dev.env.backupmaster.exporter;

import android.os.Build;
import android.provider.CallLog;

import dev.env.backupmaster.MainActivity;
import dev.env.backupmaster.R;

public class CallLogExporter extends SimpleExporter {
	public static final String NAME = "calllogs";
	public static final int ID = 2;
	public static final int NAMEID = R.string.calllogs;

	public CallLogExporter(ExportTask exportTask) {
		// Above HONEYCOMB_MR2 the selection TYPE != VOICEMAIL_TYPE drops voicemail rows; on older
		// levels no selection is passed.
		super("call", CallLog.Calls.CONTENT_URI, (MainActivity.API_LEVEL > Build.VERSION_CODES.HONEYCOMB_MR2) ? CallLog.Calls.TYPE + "!= "
				+ CallLog.Calls.VOICEMAIL_TYPE : null, exportTask);
	}

}
