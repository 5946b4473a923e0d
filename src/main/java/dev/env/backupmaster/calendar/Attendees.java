package dev.env.backupmaster.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/** One row of the provider's attendees table, named as the columns and the XML attributes. */
public class Attendees {
    public static final Uri CONTENT_URI = CalendarContract.Attendees.CONTENT_URI;

    public long event_id;
    public String attendeeEmail;
    public String attendeeName;
    public int attendeeRelationship;
    public int attendeeStatus;
    public int attendeeType;
}
