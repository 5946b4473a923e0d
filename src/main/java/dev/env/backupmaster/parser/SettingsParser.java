/*
 * Sets up SimpleParser for system settings. Each record is tagged "setting" and is built from the
 * NAME and VALUE columns of Settings.System.CONTENT_URI. NAME alone goes in the extra array,
 * followed by the flag true.
 */
package dev.env.backupmaster.parser;

import android.content.Context;
import android.provider.Settings;

import dev.env.backupmaster.R;

/**
 * Settings parser.
 */
public class SettingsParser extends SimpleParser {

    public final static int NAMEID = R.string.settings;
    public final static String NAME = "settings";

    public SettingsParser(Context context, ImportTask importTask) {
        super(context, "setting", new String[]{Settings.NameValueTable.NAME,
                        Settings.NameValueTable.VALUE}, Settings.System.CONTENT_URI, importTask,
                new String[]{Settings.NameValueTable.NAME}, true);
    }
}
