package dev.env.backupmaster.exporter;

import android.net.Uri;

import dev.env.backupmaster.R;

public class MessageExporter extends SimpleExporter {
	public static final String NAME = "messages";
	public static final int ID = 3;
	public static final int NAMEID = R.string.messages;

	public MessageExporter(ExportTask exportTask) {
		// Every SMS row; the body is written as the element text, which the readers see as
		// "content".
		super("message", Uri.parse("content://sms/"), exportTask);
		textField = "body";
	}

}
