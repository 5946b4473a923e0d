package dev.env.backupmaster.exporter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import dev.env.backupmaster.R;
import dev.env.backupmaster.utils.Utils;

import java.util.Collections;

public class MessageExporter extends SimpleExporter {
	public static final String NAME = "messages";
	public static final int ID = 3;
	public static final int NAMEID = R.string.messages;

	public MessageExporter(ExportTask exportTask) {
		// Every SMS row, or with pref_conversation_clicked only the conversations chosen in
		// ConversationsActivity; the body is written as the element text, which the readers see
		// as "content".
		super("message", Uri.parse("content://sms/"), exportTask);
		textField = "body";
		Utils utils = Utils.getInstance(exportTask.getContext());
		if (utils.getBoolean(Utils.PREF_CONVERSATION_CLICKED)) {
			selectionArgs = new Gson().fromJson(utils.getString(Utils.PREF_SELECTED_CONVERSATIONS), String[].class);
			selection = "address IN (" + TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?")) + ")";
		}
	}

}
