package dev.env.backupmaster.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * One row of the provider's calendar_alerts table, named as the columns and the XML attributes.
 * begin, end, alarmTime and notifyTime are epoch milliseconds, so all values are long.
 */
public class CalendarAlerts {
    public static final Uri CONTENT_URI = CalendarContract.CalendarAlerts.CONTENT_URI;

    public int _id;
    public long event_id;
    public long state;
    public long minutes;
    public long begin;
    public long end;
    public long alarmTime;
    public long notifyTime;
}
