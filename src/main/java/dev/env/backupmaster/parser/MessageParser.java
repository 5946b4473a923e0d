package dev.env.backupmaster.parser;

import android.content.Context;
import android.net.Uri;

import dev.env.backupmaster.R;

/**
 * SMS parser. Restores the message elements of a messages backup into content://sms/; the body is
 * the element's text. A message with the same address, date and body is not added again.
 */
public class MessageParser extends SimpleParser {

    public final static int NAMEID = R.string.messages;
    public final static String NAME = "messages";

    public MessageParser(Context context, ImportTask importTask) {
        super(context, "message", new String[]{"address", "date", "date_sent", "read", "seen",
                        "status", "subject", "type"}, Uri.parse("content://sms/"), importTask,
                new String[]{"address", "date", "body"});
        textField = "body";
    }
}
