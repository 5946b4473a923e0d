/*
 * Backs up and restores the device's calendar data through the Android calendar content provider,
 * using a flat XML file. For backup, exportCalendars reads calendars, events, attendees, alerts
 * and reminders through the getAll* readers, turns each record into one self-closing element with
 * the *ToXml serializers, and writes them in batches to a document file. For restore,
 * parseCalendarXml hands the XML to a SAX handler and its callback, and the insert and
 * findOrInsert methods write records back, passing ids from calendar to event to child rows.
 * readCalendarCount reads back only the count attribute of the header that exportCalendars writes.
 */
package dev.env.backupmaster.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import dev.env.backupmaster.smscontacts.AppPreferences;
import dev.env.backupmaster.smscontacts.StorageUtils;
import dev.env.backupmaster.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Holds only static helpers and keeps no state, so every call works straight against the provider
 * reached through the given Context.
 */
public final class CalendarDB {

    /**
     * Root content URI of the Android calendar provider authority.
     */
    public static final Uri CALENDAR_BASE_URI = Uri.parse("content://com.android.calendar");

    /**
     * Scans the backup text line by line for the <allCalendars count="N"> header and returns N. It
     * returns 0 when no such line exists or the file cannot be opened or read. Because
     * exportCalendars fills the header with the number of events, the value is an event count, not
     * the number of Calendar elements.
     */
    public static int readCalendarCount(Context context, DocumentFile file) {
        String line;
        BufferedReader bufferedReader;
        int calendarSize = 0;

        try {

            bufferedReader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(file.getUri())));

            // read until the header line carrying the count is found
            line = bufferedReader.readLine();
            while (line != null) {

                // The match needs the header to start its own line. exportCalendars ensures this
                // by writing the XML declaration on the line before it and a newline right after
                // it.
                if (line.startsWith("<allCalendars count=\"")) {
                    // The number is cut between the first quote and the first quote followed by
                    // '>'. For the line <allCalendars count="42"> the substring is "42" and the
                    // result is 42.
                    calendarSize = new Integer(line.substring(line.indexOf("\"") + 1, line.indexOf("\">")));
                    break;
                }
                line = bufferedReader.readLine();
            }
            // The reader is closed in its own try block, so a failure while closing only prints a
            // trace and does not discard a count already read.
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
        }
        // Stays 0 when the header was not found or when opening or reading threw an IOException,
        // which the outer catch swallows.
        return calendarSize;
    }

    /**
     * Inserts one attendee row unless its name is empty, or a calendar exists whose account_name
     * equals that name (checked through hasCalendarForAccount). event_id must already point at a
     * restored event, so this runs after the event has been inserted.
     */
    public static long insertCalendarAttendees(Context context, Attendees attendees) {
        long attendeesId = -1;

        if (TextUtils.isEmpty(attendees.attendeeName) || hasCalendarForAccount(context, attendees.attendeeName)) {
            return attendeesId;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("event_id", Long.valueOf(attendees.event_id));
            contentValues.put("attendeeEmail", attendees.attendeeEmail);
            contentValues.put("attendeeName", attendees.attendeeName);
            contentValues.put("attendeeRelationship", Integer.valueOf(attendees.attendeeRelationship));
            contentValues.put("attendeeStatus", Integer.valueOf(attendees.attendeeStatus));
            contentValues.put("attendeeType", Integer.valueOf(attendees.attendeeType));
            context.getContentResolver().insert(Attendees.CONTENT_URI, contentValues);
        }
        return attendeesId;
    }

    /**
     * Returns the id of a calendar matching the backup record, creating one if none exists. The
     * match is on account_name when the record has one, and otherwise on name. Only that single
     * column is compared, so any calendar of the same account is taken as the match.
     */
    public static long findOrInsertCalendar(Context context, Calendar calendar) {

        final String ACCESS_LEVEL;
        final String TIMEZONE;
        final String COLOR;

        Cursor cursor;
        if (TextUtils.isEmpty(calendar.account_name)) {
            cursor = context.getContentResolver().query(Calendar.CONTENT_URI, null, "name=?", new String[]{String.valueOf(calendar.name)}, null);
        } else {
            cursor = context.getContentResolver().query(Calendar.CONTENT_URI, null, "account_name=?", new String[]{calendar.account_name}, null);
        }

        // The cursor's columns decide which key names the insert uses. If the provider exposes
        // calendar_access_level, calendar_timezone and calendar_color, those are used; otherwise
        // the older access_level, timezone and color. The same backup can therefore restore on
        // providers with either naming.
        if (cursor.getColumnIndex("calendar_access_level") == -1) {
            ACCESS_LEVEL = "access_level";
        } else {
            ACCESS_LEVEL = "calendar_access_level";
        }

        if (cursor.getColumnIndex("calendar_timezone") == -1) {
            TIMEZONE = "timezone";
        } else {
            TIMEZONE = "calendar_timezone";
        }

        if (cursor.getColumnIndex("calendar_color") == -1) {
            COLOR = "color";
        } else {
            COLOR = "calendar_color";
        }

        long calendarId = -1;

        int cursorCount = cursor.getCount();

        // With several matching rows only the first one's _id is used.
        if (cursorCount > 0) {
            cursor.moveToFirst();
            calendarId = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        cursor.close();

        // -1 here means no match was found, so a new calendar row is built.
        if (calendarId == -1) {
            ContentValues contentValues = new ContentValues();
            Uri insertionUri = null;
            if (TextUtils.isEmpty(calendar.account_name)) {
                insertionUri = Calendar.CONTENT_URI;
            } else {

                // Account-bound calendars also get their account name, type and sync_events flag.
                // Local ones go in with only the common fields.
                contentValues.put("account_name", calendar.account_name);
                contentValues.put("account_type", calendar.account_type);
                contentValues.put("sync_events", Integer.valueOf(calendar.sync_events));

                // Creating a calendar for an account goes through the sync-adapter form of the
                // URI, with caller_is_syncadapter=true plus the account name and type. The
                // calendar provider accepts calendar inserts only from sync adapters.
                insertionUri = Calendar.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", calendar.account_name)
                        .appendQueryParameter("account_type", calendar.account_type)
                        .build();
            }
            contentValues.put("name", calendar.name);
            contentValues.put("ownerAccount", calendar.ownerAccount);
            contentValues.put(ACCESS_LEVEL, Integer.valueOf(calendar.calendar_access_level));
            contentValues.put(TIMEZONE, calendar.calendar_timezone);
            // A colour of 0 is left out of the values, so a record without a stored colour writes
            // no colour column at all.
            if (calendar.color != 0) {
                contentValues.put(COLOR, Integer.valueOf(calendar.color));
            }
            contentValues.put("calendar_displayName", calendar.calendar_displayName);

            Uri uri = context.getContentResolver().insert(insertionUri, contentValues);

            String calendarIdStr = uri.getLastPathSegment();
            calendarId = Long.valueOf(calendarIdStr).longValue();

        }

        return calendarId;
    }

    /**
     * Runs the same lookup, column-name probing and insert as findOrInsertCalendar. It returns the
     * first matching calendar's id, or the id parsed from the new row's URI.
     */
    public static long insertCalendar(Context context, Calendar calendar) {
        final String ACCESS_LEVEL;
        final String TIMEZONE;
        final String COLOR;

        Cursor cursor;

        if (TextUtils.isEmpty(calendar.account_name)) {
            cursor = context.getContentResolver().query(Calendar.CONTENT_URI, null, "name=?", new String[]{String.valueOf(calendar.name)}, null);
        } else {
            cursor = context.getContentResolver().query(Calendar.CONTENT_URI, null, "account_name=?", new String[]{calendar.account_name}, null);
        }

        // Same probe as in findOrInsertCalendar: an absent modern column name switches the insert
        // to the older name.
        if (cursor.getColumnIndex("calendar_access_level") == -1) {
            ACCESS_LEVEL = "access_level";
        } else {
            ACCESS_LEVEL = "calendar_access_level";
        }

        if (cursor.getColumnIndex("calendar_timezone") == -1) {
            TIMEZONE = "timezone";
        } else {
            TIMEZONE = "calendar_timezone";
        }

        if (cursor.getColumnIndex("calendar_color") == -1) {
            COLOR = "color";
        } else {
            COLOR = "calendar_color";
        }

        long calendarId = -1;

        int cursorCount = cursor.getCount();

        if (cursorCount > 0) {
            cursor.moveToFirst();
            calendarId = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        cursor.close();

        if (calendarId == -1) {

            ContentValues contentValues = new ContentValues();
            Uri insertionUri = null;
            if (TextUtils.isEmpty(calendar.account_name)) {
                insertionUri = Calendar.CONTENT_URI;
            } else {
                contentValues.put("account_name", calendar.account_name);
                contentValues.put("account_type", calendar.account_type);
                contentValues.put("sync_events", Integer.valueOf(calendar.sync_events));

                // Same sync-adapter URI as in findOrInsertCalendar, needed for the provider to
                // accept a calendar insert tied to an account.
                insertionUri = Calendar.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", calendar.account_name)
                        .appendQueryParameter("account_type", calendar.account_type)
                        .build();
            }
            contentValues.put("name", calendar.name);
            contentValues.put("ownerAccount", calendar.ownerAccount);
            contentValues.put(ACCESS_LEVEL, Integer.valueOf(calendar.calendar_access_level));
            contentValues.put(TIMEZONE, calendar.calendar_timezone);
            if (calendar.color != 0) {
                contentValues.put(COLOR, Integer.valueOf(calendar.color));
            }
            contentValues.put("calendar_displayName", calendar.calendar_displayName);

            Uri uri = context.getContentResolver().insert(insertionUri, contentValues);

            String calendarIdStr = uri.getLastPathSegment();


            calendarId = Long.valueOf(calendarIdStr).longValue();
        }


        return calendarId;
    }

    /**
     * Inserts an alert row for the given event with no lookup first, so restoring the same backup
     * twice adds the alerts twice. event_id must already hold the restored event's id.
     */
    public static long insertCalendarAlert(Context context, CalendarAlerts alerts) {
        long calendarAlertId = -1;

        ContentValues contentValues = new ContentValues();

        contentValues.put("event_id", Long.valueOf(alerts.event_id));
        contentValues.put("begin", Long.valueOf(alerts.begin));
        contentValues.put("end", Long.valueOf(alerts.end));
        contentValues.put("state", Long.valueOf(alerts.state));
        contentValues.put("minutes", Long.valueOf(alerts.minutes));
        contentValues.put("alarmTime", Long.valueOf(alerts.alarmTime));
        contentValues.put("notifyTime", Long.valueOf(alerts.notifyTime));

        context.getContentResolver().insert(CalendarAlerts.CONTENT_URI, contentValues);

        return calendarAlertId;
    }

    /**
     * Looks for an event with the same start and, where set, the same end, title, location and
     * description. It returns that event's id and sets alreadyExists, or inserts a new event and
     * returns the id from its URI. Callers can read alreadyExists to tell a reused event from a
     * new one.
     */
    public static long findOrInsertEvent(Context context, Events event) {
        long eventId = -1;

        StringBuilder selectionBuilder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        // Start and end are longs placed straight into the selection, while the text fields go
        // through ? arguments. With dtstart 5000, dtend 9000 and title "Standup", the selection is
        // "dtstart=5000 AND dtend=9000 AND title=?" with the single argument "Standup".
        selectionBuilder.append("dtstart=" + event.dtstart);

        // An end of 0 or below adds no end condition, so any event with that start and matching
        // text fields counts as a match.
        if (event.dtend > 0) {
            selectionBuilder.append(" AND dtend=" + event.dtend);
        }

        // Empty text fields add no condition instead of matching an empty value, so an event with
        // no title matches on time alone.
        if (!TextUtils.isEmpty(event.title)) {
            selectionBuilder.append(" AND title=?");
            selectionArgs.add(event.title);
        }

        if (!TextUtils.isEmpty(event.eventLocation)) {
            selectionBuilder.append(" AND eventLocation=?");
            selectionArgs.add(event.eventLocation);
        }

        if (!TextUtils.isEmpty(event.description)) {
            selectionBuilder.append(" AND description=?");
            selectionArgs.add(event.description);
        }


        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{"_id"}, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), null);

        int cursorCount = cursor.getCount();

        if (cursorCount > 0) {
            cursor.moveToFirst();
            eventId = cursor.getLong(cursor.getColumnIndex("_id"));
            // Only this path sets alreadyExists; the flag is never reset, so a reused Events
            // object keeps a true value from an earlier call.
            event.alreadyExists = true;
        }

        cursor.close();

        if (eventId == -1) {
            ContentValues contentValues = new ContentValues();

            // The owning calendar id is taken from the _id field. This follows the layout
            // getAllEvents uses, where _id holds the calendar id and calendar_id holds the event's
            // own row id.
            contentValues.put("calendar_id", Long.valueOf(event._id));
            contentValues.put("title", event.title);
            contentValues.put("description", event.description);
            contentValues.put("eventLocation", event.eventLocation);
            contentValues.put("eventTimezone", event.eventTimezone);
            contentValues.put("dtstart", Long.valueOf(event.dtstart));

            // The end is written only when positive. An event with no end relies on the duration
            // field set below.
            if (event.dtend > 0) {
                contentValues.put("dtend", Long.valueOf(event.dtend));
            }

            contentValues.put("allDay", Integer.valueOf(event.allDay));
            contentValues.put("eventStatus", Integer.valueOf(event.eventStatus));
            contentValues.put("deleted", Integer.valueOf(event.deleted));
            contentValues.put("hasAlarm", Integer.valueOf(event.hasAlarm));

            // Recurrence fields go in only when non-empty, so a single event carries no empty
            // exdate, exrule, rdate or rrule values.
            if (!TextUtils.isEmpty(event.exdate)) {
                contentValues.put("exdate", event.exdate);
            }

            if (!TextUtils.isEmpty(event.exrule)) {
                contentValues.put("exrule", event.exrule);
            }

            if (!TextUtils.isEmpty(event.rdate)) {
                contentValues.put("rdate", event.rdate);
            }

            if (!TextUtils.isEmpty(event.rrule)) {
                contentValues.put("rrule", event.rrule);
            }

            contentValues.put("organizer", event.organizer);
            contentValues.put("selfAttendeeStatus", Integer.valueOf(event.selfAttendeeStatus));
            contentValues.put("hasAttendeeData", Integer.valueOf(event.hasAttendeeData));
            contentValues.put("duration", event.duration);

            // accessLevel and availability are written only on API 14 and later, the only levels
            // where this code sends those columns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                contentValues.put("accessLevel", Integer.valueOf(event.accessLevel));
                contentValues.put("availability", Integer.valueOf(event.availability));
            }

            Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, contentValues);

            // The new event id is parsed from the last segment of the returned URI, e.g.
            // .../events/120 gives 120.
            String eventIdStr = uri.getLastPathSegment();

            eventId = Long.valueOf(eventIdStr).longValue();
        }

        return eventId;
    }

    /**
     * Does the same duplicate check and insert as findOrInsertEvent, but takes the owning calendar
     * id from the calendar_id field and never sets alreadyExists.
     */
    public static long insertCalendarEvent(Context context, Events event) {
        long eventId = -1;

        StringBuilder selectionBuilder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        selectionBuilder.append("dtstart=" + event.dtstart);

        if (event.dtend > 0) {
            selectionBuilder.append(" AND dtend=" + event.dtend);
        }

        if (!TextUtils.isEmpty(event.title)) {
            selectionBuilder.append(" AND title=?");
            selectionArgs.add(event.title);
        }

        if (!TextUtils.isEmpty(event.eventLocation)) {
            selectionBuilder.append(" AND eventLocation=?");
            selectionArgs.add(event.eventLocation);
        }

        if (!TextUtils.isEmpty(event.description)) {
            selectionBuilder.append(" AND description=?");
            selectionArgs.add(event.description);
        }

        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{"_id"}, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), null);

        int cursorCount = cursor.getCount();

        if (cursorCount > 0) {
            cursor.moveToFirst();
            eventId = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        cursor.close();

        if (eventId == -1) {
            ContentValues contentValues = new ContentValues();

            // Unlike findOrInsertEvent, this method reads the calendar id from event.calendar_id,
            // so callers must fill that field before calling.
            contentValues.put("calendar_id", Long.valueOf(event.calendar_id));
            contentValues.put("title", event.title);
            contentValues.put("description", event.description);
            contentValues.put("eventLocation", event.eventLocation);
            contentValues.put("eventTimezone", event.eventTimezone);
            contentValues.put("dtstart", Long.valueOf(event.dtstart));

            if (event.dtend > 0) {
                contentValues.put("dtend", Long.valueOf(event.dtend));
            }

            contentValues.put("allDay", Integer.valueOf(event.allDay));
            contentValues.put("eventStatus", Integer.valueOf(event.eventStatus));
            contentValues.put("deleted", Integer.valueOf(event.deleted));
            contentValues.put("hasAlarm", Integer.valueOf(event.hasAlarm));

            if (!TextUtils.isEmpty(event.exdate)) {
                contentValues.put("exdate", event.exdate);
            }

            if (!TextUtils.isEmpty(event.exrule)) {
                contentValues.put("exrule", event.exrule);
            }

            if (!TextUtils.isEmpty(event.rdate)) {
                contentValues.put("rdate", event.rdate);
            }

            if (!TextUtils.isEmpty(event.rrule)) {
                contentValues.put("rrule", event.rrule);
            }

            contentValues.put("organizer", event.organizer);
            contentValues.put("selfAttendeeStatus", Integer.valueOf(event.selfAttendeeStatus));
            contentValues.put("hasAttendeeData", Integer.valueOf(event.hasAttendeeData));
            contentValues.put("duration", event.duration);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                contentValues.put("accessLevel", Integer.valueOf(event.accessLevel));
                contentValues.put("availability", Integer.valueOf(event.availability));
            }

            Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, contentValues);

            String eventIdStr = uri.getLastPathSegment();

            eventId = Long.valueOf(eventIdStr).longValue();
        }
        return eventId;
    }

    /**
     * Inserts a reminder for an already-restored event through CalendarContract.Reminders, with no
     * check for an existing identical reminder. Each call is logged with the event id, method and
     * minutes.
     */
    public static long insertCalendarReminder(Context context, Reminders reminders) {
        long remindersId = -1;

        ContentValues contentValues = new ContentValues();

        contentValues.put("event_id", Long.valueOf(reminders.event_id));
        contentValues.put("method", Integer.valueOf(reminders.method));
        contentValues.put("minutes", Integer.valueOf(reminders.minutes));

        LogUtils.i("CalendarDB insertCalendarReminder " + reminders.event_id + " " + reminders.method + " " + reminders.minutes);

        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, contentValues);

        return remindersId;
    }


    /**
     * Builds one self-closing <Attendees .../> element. Text values go through
     * StorageUtils.escapeXml; numbers are written as they are. Fields are read crossed to match
     * getAllAttendees, which stores the email column in attendeeName and the status column in
     * attendeeType. As a result the attendeeEmail and attendeeStatus attributes carry the
     * provider's email and status values.
     */
    public static String attendeesToXml(Attendees attendees) {
        String attendeesXml = "<Attendees ";

        attendeesXml += ("event_id" + "=\"" + attendees.event_id + "\" ");
        attendeesXml += ("attendeeEmail" + "=\"" + StorageUtils.escapeXml(attendees.attendeeName) + "\" ");
        attendeesXml += ("attendeeName" + "=\"" + StorageUtils.escapeXml(attendees.attendeeEmail) + "\" ");
        attendeesXml += ("attendeeRelationship" + "=\"" + attendees.attendeeRelationship + "\" ");
        attendeesXml += ("attendeeStatus" + "=\"" + attendees.attendeeType + "\" ");
        attendeesXml += ("attendeeType" + "=\"" + attendees.attendeeStatus + "\" ");

        attendeesXml += "/>";

        return attendeesXml;
    }

    /**
     * Builds one self-closing <Calendar .../> element whose attribute names follow the provider
     * columns read in getAllCalendars. Only the string fields are escaped.
     */
    public static String calendarToXml(Calendar calendar) {
        String calendarXml = "<Calendar ";

        calendarXml += ("_id" + "=\"" + calendar._id + "\" ");
        calendarXml += ("account_name" + "=\"" + StorageUtils.escapeXml(calendar.account_name) + "\" ");
        calendarXml += ("account_type" + "=\"" + StorageUtils.escapeXml(calendar.account_type) + "\" ");
        calendarXml += ("name" + "=\"" + StorageUtils.escapeXml(calendar.name) + "\" ");
        calendarXml += ("calendar_displayName" + "=\"" + StorageUtils.escapeXml(calendar.calendar_displayName) + "\" ");
        calendarXml += ("ownerAccount" + "=\"" + StorageUtils.escapeXml(calendar.ownerAccount) + "\" ");
        calendarXml += ("color" + "=\"" + calendar.color + "\" ");
        calendarXml += ("calendar_access_level" + "=\"" + calendar.calendar_access_level + "\" ");
        calendarXml += ("calendar_timezone" + "=\"" + StorageUtils.escapeXml(calendar.calendar_timezone) + "\" ");
        calendarXml += ("sync_events" + "=\"" + calendar.sync_events + "\" ");

        calendarXml += "/>";

        return calendarXml;
    }

    /**
     * Builds one <CalendarAlerts .../> element. Each field is read under a different attribute
     * name, because getAllCalendarAlerts stores each column in a shifted field; for example, the
     * state column sits in alarmTime. After both steps, each attribute holds the value of the
     * provider column it is named after.
     */
    public static String calendarAlertsToXml(CalendarAlerts calendarAlerts) {
        String calendarAlertsXml = "<CalendarAlerts ";

        calendarAlertsXml += ("_id" + "=\"" + calendarAlerts._id + "\" ");
        calendarAlertsXml += ("event_id" + "=\"" + calendarAlerts.event_id + "\" ");
        calendarAlertsXml += ("state" + "=\"" + calendarAlerts.alarmTime + "\" ");
        calendarAlertsXml += ("minutes" + "=\"" + calendarAlerts.notifyTime + "\" ");
        calendarAlertsXml += ("begin" + "=\"" + calendarAlerts.state + "\" ");
        calendarAlertsXml += ("end" + "=\"" + calendarAlerts.minutes + "\" ");
        calendarAlertsXml += ("alarmTime" + "=\"" + calendarAlerts.begin + "\" ");
        calendarAlertsXml += ("notifyTime" + "=\"" + calendarAlerts.end + "\" ");

        calendarAlertsXml += "/>";

        return calendarAlertsXml;
    }

    /**
     * Builds one <Events .../> element. The _id attribute gets event.calendar_id and calendar_id
     * gets event._id, undoing the crossing done in getAllEvents, so each attribute holds the
     * provider value its name says. dtend is written even when 0.
     */
    public static String eventToXml(Events event) {
        String eventXml = "<Events ";

        eventXml += ("_id" + "=\"" + event.calendar_id + "\" ");
        eventXml += ("calendar_id" + "=\"" + event._id + "\" ");
        eventXml += ("title" + "=\"" + StorageUtils.escapeXml(event.title) + "\" ");
        eventXml += ("description" + "=\"" + StorageUtils.escapeXml(event.description) + "\" ");
        eventXml += ("eventLocation" + "=\"" + StorageUtils.escapeXml(event.eventLocation) + "\" ");
        eventXml += ("eventTimezone" + "=\"" + StorageUtils.escapeXml(event.eventTimezone) + "\" ");
        eventXml += ("allDay" + "=\"" + event.allDay + "\" ");
        eventXml += ("dtstart" + "=\"" + event.dtstart + "\" ");
        eventXml += ("dtend" + "=\"" + event.dtend + "\" ");
        eventXml += ("duration" + "=\"" + StorageUtils.escapeXml(event.duration) + "\" ");
        eventXml += ("deleted" + "=\"" + event.deleted + "\" ");

        eventXml += ("exdate" + "=\"" + StorageUtils.escapeXml(event.exdate) + "\" ");
        eventXml += ("exrule" + "=\"" + StorageUtils.escapeXml(event.exrule) + "\" ");
        eventXml += ("rdate" + "=\"" + StorageUtils.escapeXml(event.rdate) + "\" ");
        eventXml += ("rrule" + "=\"" + StorageUtils.escapeXml(event.rrule) + "\" ");
        eventXml += ("hasAlarm" + "=\"" + event.hasAlarm + "\" ");
        eventXml += ("eventStatus" + "=\"" + event.eventStatus + "\" ");
        eventXml += ("selfAttendeeStatus" + "=\"" + event.selfAttendeeStatus + "\" ");
        eventXml += ("organizer" + "=\"" + StorageUtils.escapeXml(event.organizer) + "\" ");
        eventXml += ("hasAttendeeData" + "=\"" + event.hasAttendeeData + "\" ");

        eventXml += ("accessLevel" + "=\"" + event.accessLevel + "\" ");
        eventXml += ("availability" + "=\"" + event.availability + "\" ");

        eventXml += "/>";

        return eventXml;
    }

    /**
     * Builds one <Reminders .../> element with the reminder's id, event id, method and minutes,
     * all numeric and so not escaped.
     */
    public static String remindersToXml(Reminders reminders) {
        String remindersXml = "<Reminders ";

        remindersXml += ("_id" + "=\"" + reminders._id + "\" ");
        remindersXml += ("event_id" + "=\"" + reminders.event_id + "\" ");
        remindersXml += ("method" + "=\"" + reminders.method + "\" ");
        remindersXml += ("minutes" + "=\"" + reminders.minutes + "\" ");

        remindersXml += "/>";

        return remindersXml;
    }

    /**
     * Reads every calendar row into a Calendar object, probing for columns that some providers
     * lack. Fields whose column is missing keep their defaults, for example a null account_name.
     * The list follows the cursor's row order.
     */
    public static List<Calendar> getAllCalendars(Context context) {
        List<Calendar> calendars = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(Calendar.CONTENT_URI, null, null, null, null);

        int cursorCount = cursor.getCount();

        for (int i = 0; i < cursorCount; i++) {
            cursor.moveToPosition(i);

            Calendar calendar = new Calendar();
            calendars.add(calendar);

            calendar._id = cursor.getInt(cursor.getColumnIndex("_id"));

            // Absent optional columns are skipped instead of passed to getString, because
            // getColumnIndex returns -1 for a missing column.
            if (cursor.getColumnIndex("account_name") != -1) {
                calendar.account_name = cursor.getString(cursor.getColumnIndex("account_name"));
            }

            if (cursor.getColumnIndex("account_type") != -1) {
                calendar.account_type = cursor.getString(cursor.getColumnIndex("account_type"));
            }

            calendar.name = cursor.getString(cursor.getColumnIndex("name"));
            calendar.ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"));
            
            if (cursor.getColumnIndex("calendar_displayName") != -1) {
                calendar.calendar_displayName = cursor.getString(cursor.getColumnIndex("calendar_displayName"));
            }

            if (cursor.getColumnIndex("sync_events") != -1) {
                calendar.sync_events = cursor.getInt(cursor.getColumnIndex("sync_events"));
            }
            
            // The colour is taken from color if present, else from calendar_color. The access
            // level and timezone below try the modern name first and the older name second.
            if (cursor.getColumnIndex("color") != -1) {
                calendar.color = cursor.getInt(cursor.getColumnIndex("color"));
            } else if (cursor.getColumnIndex("calendar_color") != -1) {
                calendar.color = cursor.getInt(cursor.getColumnIndex("calendar_color"));
            }

            if (cursor.getColumnIndex("calendar_access_level") != -1) {
                calendar.calendar_access_level = cursor.getInt(cursor.getColumnIndex("calendar_access_level"));
            } else if (cursor.getColumnIndex("access_level") != -1) {
                calendar.calendar_access_level = cursor.getInt(cursor.getColumnIndex("access_level"));
            }
            
            if (cursor.getColumnIndex("calendar_timezone") != -1) {
                calendar.calendar_timezone = cursor.getString(cursor.getColumnIndex("calendar_timezone"));
            } else if (cursor.getColumnIndex("timezone") != -1) {
                calendar.calendar_timezone = cursor.getString(cursor.getColumnIndex("timezone"));
            }
        }
        cursor.close();

        return calendars;
    }

    /**
     * Parses a backup stream as UTF-8 with SAX, and CalendarXmlHandler passes the parsed records
     * to the callback. IO and parse errors are printed and swallowed, so the caller gets no error
     * and the callback may have seen only part of the file.
     */
    public static void parseCalendarXml(InputStream inputStream, CalendarXmlCallback callback) {

        try {
            Xml.parse(inputStream, Xml.Encoding.UTF_8, new CalendarXmlHandler(callback));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether any calendar has account_name equal to the given value. The result is true
     * only when the query returns a cursor with rows and that cursor closes without an exception;
     * any exception gives false.
     */
    private static boolean hasCalendarForAccount(Context context, String accountName) {
        boolean hasCalendar = false;
        try {
            Cursor cursor = context.getContentResolver().query(Calendar.CONTENT_URI,
                    new String[]{"_id"},
                    "account_name=?", new String[]{accountName}, null);

            if (cursor != null) {
                boolean found = cursor.getCount() > 0;
                try {
                    cursor.close();
                    hasCalendar = found;
                } catch (Exception cursorException) {
                    // Ignoring cursor close exception
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            hasCalendar = false;
        }
        return hasCalendar;
    }

    /**
     * Reads every attendee row with a fixed six-column projection. An exception part-way through
     * ends the loop, and the list is returned with the rows read so far.
     */
    public static List<Attendees> getAllAttendees(Context context) {
        List<Attendees> attendees = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        try {

            Cursor cursor = contentResolver.query(Attendees.CONTENT_URI,
                    new String[]{"event_id", "attendeeName",
                            "attendeeEmail", "attendeeRelationship",
                            "attendeeType", "attendeeStatus"},
                    null, null, null);

            int cursorCount = cursor.getCount();

            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);

                Attendees attendee = new Attendees();
                // The object is added before its fields are set, so a row whose read fails stays
                // in the list partly filled.
                attendees.add(attendee);

                attendee.event_id = cursor.getLong(cursor.getColumnIndex("event_id"));
                // Columns are stored crossed: the name column goes into attendeeEmail, the email
                // column into attendeeName, and the type and status columns likewise.
                // attendeesToXml reads them back the same crossed way.
                attendee.attendeeEmail = cursor.getString(cursor.getColumnIndex("attendeeName"));
                attendee.attendeeName = cursor.getString(cursor.getColumnIndex("attendeeEmail"));
                attendee.attendeeRelationship = cursor.getInt(cursor.getColumnIndex("attendeeRelationship"));
                attendee.attendeeStatus = cursor.getInt(cursor.getColumnIndex("attendeeType"));
                attendee.attendeeType = cursor.getInt(cursor.getColumnIndex("attendeeStatus"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendees;
    }

    /**
     * Reads every reminder row with an explicit projection. Any exception stops the read and
     * returns the reminders collected so far.
     */
    public static List<Reminders> getAllReminders(Context context) {
        List<Reminders> reminders = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor cursor = contentResolver.query(Reminders.CONTENT_URI,
                    new String[]{"_id", "event_id",
                            "method", "minutes"},
                    null, null, null);

            int cursorCount = cursor.getCount();

            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);

                Reminders reminder = new Reminders();
                reminders.add(reminder);

                reminder._id = cursor.getInt(cursor.getColumnIndex("_id"));
                reminder.event_id = cursor.getLong(cursor.getColumnIndex("event_id"));
                reminder.method = cursor.getInt(cursor.getColumnIndex("method"));
                reminder.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reminders;
    }

    /**
     * Reads every alert row. If the query with all columns throws, it retries with a fixed
     * projection that leaves out notifyTime. A null cursor gives an empty list.
     */
    public static List<CalendarAlerts> getAllCalendarAlerts(Context context) {
        List<CalendarAlerts> calendarAlertsList = new ArrayList<>();

        Cursor cursor;

        ContentResolver contentResolver = context.getContentResolver();

        // The fallback query is outside any try, so an exception from it reaches the caller.
        try {
            cursor = contentResolver.query(CalendarAlerts.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            cursor = contentResolver.query(CalendarAlerts.CONTENT_URI,
                    new String[]{"_id", "event_id",
                            "begin", "end", "alarmTime",
                            "state", "minutes"},
                    null, null, null);
        }

        if (cursor != null) {
            int cursorCount = cursor.getCount();

            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);

                CalendarAlerts calendarAlerts = new CalendarAlerts();
                calendarAlertsList.add(calendarAlerts);

                calendarAlerts._id = cursor.getInt(cursor.getColumnIndex("_id"));
                calendarAlerts.event_id = cursor.getLong(cursor.getColumnIndex("event_id"));
                // Each column lands in a shifted field, e.g. begin goes into state and end into
                // minutes. calendarAlertsToXml applies the matching shift, so the exported
                // attributes line up with the provider columns.
                calendarAlerts.state = cursor.getLong(cursor.getColumnIndex("begin"));
                calendarAlerts.minutes = cursor.getLong(cursor.getColumnIndex("end"));

                // alarmTime and notifyTime are read only if present. notifyTime is always absent
                // when the fallback projection was used, and the field then keeps its default.
                if (cursor.getColumnIndex("alarmTime") != -1) {
                    calendarAlerts.begin = cursor.getLong(cursor.getColumnIndex("alarmTime"));
                }

                if (cursor.getColumnIndex("notifyTime") != -1) {
                    calendarAlerts.end = cursor.getLong(cursor.getColumnIndex("notifyTime"));
                }

                calendarAlerts.alarmTime = cursor.getInt(cursor.getColumnIndex("state"));
                calendarAlerts.notifyTime = cursor.getInt(cursor.getColumnIndex("minutes"));
            }
            cursor.close();
        }
        return calendarAlertsList;
    }

    /**
     * Counts events by querying only their _id column, returning 0 when the provider gives no
     * cursor.
     */
    public static int getEventCount(Context context) {
        int eventCount = 0;
        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            eventCount = cursor.getCount();
            cursor.close();
        }
        return eventCount;
    }

    /**
     * Reads every event row into an Events object and logs the row count. A row is added only
     * after all its reads succeed. A null cursor gives an empty list.
     */
    public static List<Events> getAllEvents(Context context) {
        List<Events> events = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            int cursorCount = cursor.getCount();

            Log.i("calendar size", "cal size " + cursorCount);

            for (int i = 0; i < cursorCount; i++) {

                cursor.moveToPosition(i);

                Events event = new Events();

                // Each row has its own try, so a row that throws is printed and skipped and the
                // loop goes on with the next row.
                try {

                    // The event's own _id is stored in calendar_id and its owning calendar id in
                    // _id. eventToXml and findOrInsertEvent both rely on this crossed layout.
                    event.calendar_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    event._id = cursor.getLong(cursor.getColumnIndex("calendar_id"));
                    event.title = cursor.getString(cursor.getColumnIndex("title"));
                    event.description = cursor.getString(cursor.getColumnIndex("description"));
                    event.dtstart = cursor.getLong(cursor.getColumnIndex("dtstart"));
                    event.dtend = cursor.getLong(cursor.getColumnIndex("dtend"));
                    event.eventLocation = cursor.getString(cursor.getColumnIndex("eventLocation"));
                    event.allDay = cursor.getInt(cursor.getColumnIndex("allDay"));
                    event.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    event.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                    event.eventTimezone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                    event.exdate = cursor.getString(cursor.getColumnIndex("exdate"));
                    event.exrule = cursor.getString(cursor.getColumnIndex("exrule"));
                    event.hasAlarm = cursor.getInt(cursor.getColumnIndex("hasAlarm"));
                    event.rdate = cursor.getString(cursor.getColumnIndex("rdate"));
                    event.rrule = cursor.getString(cursor.getColumnIndex("rrule"));
                    event.eventStatus = cursor.getInt(cursor.getColumnIndex("eventStatus"));
                    event.selfAttendeeStatus = cursor.getInt(cursor.getColumnIndex("selfAttendeeStatus"));
                    event.organizer = cursor.getString(cursor.getColumnIndex("organizer"));
                    event.hasAttendeeData = cursor.getInt(cursor.getColumnIndex("hasAttendeeData"));

                    // accessLevel and availability are read only when the provider exposes those
                    // columns; otherwise the fields keep their defaults.
                    if (cursor.getColumnIndex("accessLevel") != -1) {
                        event.accessLevel = cursor.getInt(cursor.getColumnIndex("accessLevel"));
                    }

                    if (cursor.getColumnIndex("availability") != -1) {
                        event.availability = cursor.getInt(cursor.getColumnIndex("availability"));
                    }

                    events.add(event);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();
        }
        return events;
    }

    /**
     * Deletes all events calendar by calendar, using the ids returned by getAllCalendars.
     * Calendars themselves, and child rows not covered by event deletion, are left in place.
     */
    public static void deleteEvents(Context context) {
        List<Calendar> allCals = getAllCalendars(context);

        for (Calendar calendar : allCals) {

            // A calendar with no account name has its events deleted through the plain events URI,
            // filtered by calendar_id.
            if (TextUtils.isEmpty(calendar.account_name)) {
                context.getContentResolver().delete(Events.CONTENT_URI, "calendar_id =" + calendar._id, null);
            } else {
                // An account calendar's events are deleted through the sync-adapter URI for that
                // account. The provider then removes the rows outright instead of only marking
                // them deleted for a later sync.
                Uri deletionUri = Events.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", calendar.account_name)
                        .appendQueryParameter("account_type", calendar.account_type)
                        .build();

                context.getContentResolver().delete(deletionUri, CalendarContract.Events.CALENDAR_ID + " =" + calendar._id, null);
            }

        }
    }

    /**
     * Writes a full calendar backup and returns true only when every write succeeds. It returns
     * false when there are no events, when the file cannot be created, or when an IO error occurs.
     * The sections are written in order: header, calendars, events, attendees, alerts, reminders,
     * closing tag. On success the file's URI is saved as the last automatic calendar backup.
     */
    public static boolean exportCalendars(Context context) {

        DocumentFile backupFile;

        // The file name is auto_cal_ followed by the text from StorageUtils.formatDate and the
        // .xml suffix.
        String fileName = "auto_cal_" + StorageUtils.formatDate(context) + ".xml";
        int batchCal = 0;

        List<Events> events = getAllEvents(context);
        // With no events nothing is written and no file is created, even if calendars, attendees
        // or reminders exist.
        if (events.size() == 0) {
            return false;
        }

        // A null result or a file that does not exist stops the export before anything is opened
        // for writing.
        backupFile = StorageUtils.createBackupFile(context, fileName, 4);

        if (backupFile == null || !backupFile.exists()) {
            return false;
        }

        StringBuilder exportString = new StringBuilder();

        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(backupFile.getUri());

            exportString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // The count written here is the number of events. readCalendarCount later reads back
            // exactly this value.
            exportString.append("<allCalendars count=\"" + events.size() + "\">" + "\n\t");

            List<Calendar> allCals = getAllCalendars(context);

            // Calendars are only appended to the buffer here. They reach the file together with
            // the first batch of events.
            for (Calendar calendar : allCals) {
                exportString.append(calendarToXml(calendar));
                exportString.append("\n\t");
            }

            for (Events event : events) {
                exportString.append(eventToXml(event));
                exportString.append("\n\t");
                batchCal++;
                // The buffer is written and cleared after every 30 elements to keep it small. With
                // 65 events, writes happen after events 30 and 60, and the last 5 go out in the
                // write after the loop.
                if (batchCal == 30) {
                    outputStream.write(exportString.toString().getBytes());
                    exportString.delete(0, exportString.length());
                    batchCal = 0;
                }
            }

            // Flushes whatever the last partial batch left in the buffer and resets the counter,
            // so the next section's batches start counting from zero.
            outputStream.write(exportString.toString().getBytes());
            exportString.delete(0, exportString.length());
            batchCal = 0;

            List<Attendees> attendees = getAllAttendees(context);

            for (Attendees attendee : attendees) {
                exportString.append(attendeesToXml(attendee));
                exportString.append("\n\t");
                batchCal++;
                if (batchCal == 30) {
                    outputStream.write(exportString.toString().getBytes());
                    exportString.delete(0, exportString.length());
                    batchCal = 0;
                }
            }

            outputStream.write(exportString.toString().getBytes());
            exportString.delete(0, exportString.length());
            batchCal = 0;

            // Alerts and then reminders use the same batch-of-30 pattern. The reminders' remainder
            // is written together with the closing tag.
            List<CalendarAlerts> calendarAlerts = getAllCalendarAlerts(context);

            for (CalendarAlerts alert : calendarAlerts) {
                exportString.append(calendarAlertsToXml(alert));
                exportString.append("\n\t");
                batchCal++;
                if (batchCal == 30) {
                    outputStream.write(exportString.toString().getBytes());
                    exportString.delete(0, exportString.length());
                    batchCal = 0;
                }
            }

            outputStream.write(exportString.toString().getBytes());
            exportString.delete(0, exportString.length());
            batchCal = 0;

            List<Reminders> remindersList = getAllReminders(context);

            for (Reminders reminders : remindersList) {
                exportString.append(remindersToXml(reminders));
                exportString.append("\n\t");
                batchCal++;
                if (batchCal == 30) {
                    outputStream.write(exportString.toString().getBytes());
                    exportString.delete(0, exportString.length());
                    batchCal = 0;
                }
            }

            // The closing tag is appended last, so an export that fails earlier leaves a file with
            // no closing tag.
            exportString.append("</allCalendars>");

            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the encoding named in the XML declaration.
            outputStream.write(exportString.toString().getBytes());
            outputStream.flush();

            outputStream.close();
            
            // The backup file's URI is recorded only after the stream has been flushed and closed
            // without error.
            AppPreferences.getInstance(context).setLastAutoBackupCalendarsFile(backupFile.getUri().toString());
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Reached only after an IO exception has been printed, so false here means a write or open
        // failure.
        return false;
    }
}
