package dev.env.backupmaster.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * One row of the provider's events table, named as the columns and the XML attributes of a
 * backup. dtstart and dtend are epoch milliseconds.
 */
public class Events {
    public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;

    public long _id;
    public long calendar_id;
    public String title;
    public String description;
    public String eventLocation;
    public String eventTimezone;
    public int allDay;
    public long dtstart;
    public long dtend;
    public String duration;
    public int deleted;
    public String exdate;
    public String exrule;
    public String rdate;
    public String rrule;
    public int hasAlarm;
    public int eventStatus;
    public int selfAttendeeStatus;
    public String organizer;
    public int hasAttendeeData;
    public int accessLevel;
    public int availability;
    /** Set by findOrInsertEvent when the event was already in the provider; not backed up. */
    public transient boolean alreadyExists;
}
