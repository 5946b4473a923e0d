package dev.env.backupmaster.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * One row of the provider's calendars table. The fields are named as the columns and as the XML
 * attributes of a backup, so Gson fills them by name on restore.
 */
public class Calendar {
    public static final Uri CONTENT_URI = CalendarContract.Calendars.CONTENT_URI;

    public int _id;
    public String account_name;
    public String account_type;
    public String name;
    public String calendar_displayName;
    public String ownerAccount;
    public int color;
    public int calendar_access_level;
    public String calendar_timezone;
    public int sync_events;
}
