/*
 * Sets up SimpleParser for the call log. Records get the tag "call", and eight CallLog.Calls
 * columns are read from CallLog.Calls.CONTENT_URI. NAMEID and NAME give the label resource and
 * key.
 */
package dev.env.backupmaster.parser;

import android.content.Context;
import android.os.Build;
import android.provider.CallLog;

import dev.env.backupmaster.MainActivity;
import dev.env.backupmaster.R;

/**
 * Calllog parser. Supports CallLog.Calls database.
 */
public class CallLogParser extends SimpleParser {

    public final static int NAMEID = R.string.calllogs;
    public final static String NAME = "calllogs";

    public CallLogParser(Context context, ImportTask importTask) {
        // The last argument pairs the TYPE column with VOICEMAIL_TYPE as a string, and is passed
        // only when API_LEVEL is above HONEYCOMB_MR2. That constant exists from API 14, so older
        // devices get null.
        super(context, "call", new String[]{CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.CACHED_NUMBER_TYPE,
                        CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW,
                        CallLog.Calls.NUMBER, CallLog.Calls.TYPE}, CallLog.Calls.CONTENT_URI,
                importTask, null, (MainActivity.API_LEVEL > Build.VERSION_CODES.HONEYCOMB_MR2) ? new String[]{CallLog.Calls.TYPE,
                Integer.toString(CallLog.Calls.VOICEMAIL_TYPE)} : null);
    }
}
