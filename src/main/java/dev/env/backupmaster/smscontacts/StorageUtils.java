package dev.env.backupmaster.smscontacts;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers for writing backup files into the backup folder chosen in the settings. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Makes a value safe inside a double-quoted XML attribute. null gives "", so a missing column
     * comes back empty on restore. Line breaks and tabs are kept as character references, and
     * control characters XML 1.0 does not allow are dropped.
     */
    public static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                case '\n': escaped.append("&#10;"); break;
                case '\r': escaped.append("&#13;"); break;
                case '\t': escaped.append("&#9;"); break;
                default:
                    if (c >= 0x20) {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }

    /** The current time as a file-name stamp, e.g. 20240131154500. */
    public static String formatDate(Context context) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Creates fileName in the folder stored under "perf_backup_folder" and returns it, or null if
     * it cannot be created. type tells the kind of data (4 = calendars); all kinds share the folder.
     */
    public static DocumentFile createBackupFile(Context context, String fileName, int type) {
        File folder = new File(Utils.getInstance(context).getString(Utils.PREF_BACKUP_FOLDER));
        File file = new File(folder, fileName);
        try {
            if ((folder.isDirectory() || folder.mkdirs()) && (file.exists() || file.createNewFile())) {
                return DocumentFile.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
