package dev.env.backupmaster.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/** One row of the provider's reminders table, named as the columns and the XML attributes. */
public class Reminders {
    public static final Uri CONTENT_URI = CalendarContract.Reminders.CONTENT_URI;

    public int _id;
    public long event_id;
    public int method;
    public int minutes;
}
