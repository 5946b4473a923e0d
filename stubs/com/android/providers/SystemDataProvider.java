/*
 * Stand-in for Android's system data providers (call log, SMS, contacts with their vCards,
 * calendar, user dictionary, browser and Chrome bookmarks, media store), which Robolectric does
 * not have.
 * It is the host's part, not the app's: the manifest does not declare it.
 */
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the rows of every URI in an in-memory SQLite table named after its authority and path
 * (content://call_log/calls is table call_log_calls; a trailing numeric segment selects the row by
 * _id). Tables and TEXT columns are made as the calls need them; a table that the app queries
 * without a projection starts with the columns it reads there, as the real provider has them, so
 * that unset ones read as null. Query, insert, update and delete run with the projection,
 * selection and arguments given. Contacts also answer
 * Contacts.CONTENT_LOOKUP_URI/&lt;lookup&gt; and serve a vCard at
 * Contacts.CONTENT_VCARD_URI/&lt;lookup&gt;, built from the contact's display_name and its rows at
 * Phone.CONTENT_URI (matched by contact_id, with number and type); a contact inserted without a
 * lookup key gets its _id as lookup.
 * <p>
 * Register one instance per authority the code under test reads, e.g. in a test's setup:
 * <pre>
 * for (String authority : SystemDataProvider.AUTHORITIES)
 *     Robolectric.setupContentProvider(SystemDataProvider.class, authority);
 * </pre>
 * and seed rows through the resolver:
 * <pre>
 * ContentValues call = new ContentValues();
 * call.put(CallLog.Calls.NUMBER, "5551234");
 * context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
 * </pre>
 */
public class SystemDataProvider extends ContentProvider {

    public static final String[] AUTHORITIES = {"call_log", "sms", ContactsContract.AUTHORITY,
            "com.android.calendar", "user_dictionary", "browser", "com.android.chrome.browser",
            "com.android.chrome.ChromeBrowserProvider", "media"};

    /** The columns of the tables that the app queries without a projection, by table. */
    private static final Map<String, String[]> COLUMNS = new HashMap<>();

    static {
        columns(CallLog.Calls.CONTENT_URI, "name", "formatted_number", "type", "date", "duration");
        columns(ContactsContract.Contacts.CONTENT_URI, "lookup");
        columns(CalendarContract.Calendars.CONTENT_URI, "account_name", "account_type", "name",
                "calendar_displayName", "ownerAccount", "calendar_color", "calendar_access_level",
                "calendar_timezone", "sync_events");
        columns(CalendarContract.Events.CONTENT_URI, "calendar_id", "title", "description", "dtstart",
                "dtend", "eventLocation", "allDay", "duration", "deleted", "eventTimezone", "exdate",
                "exrule", "hasAlarm", "rdate", "rrule", "eventStatus", "selfAttendeeStatus",
                "organizer", "hasAttendeeData", "accessLevel", "availability");
        columns(CalendarContract.CalendarAlerts.CONTENT_URI, "event_id", "begin", "end",
                "alarmTime", "notifyTime", "state", "minutes");
    }

    private static void columns(Uri uri, String... names) {
        COLUMNS.put(new Target(uri).table, names);
    }

    private static final Pattern MISSING = Pattern.compile(
            "no such table|(?:no such column: |has no column named )(?:\\w+\\.)?(\\w+)");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        final Target target = new Target(uri);
        return run(target.table, new Callable<Cursor>() {
            public Cursor call() {
                return db.query(target.table, projection, target.where(selection),
                        target.args(selectionArgs), null, null, sortOrder);
            }
        });
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final Target target = new Target(uri);
        long id = run(target.table, new Callable<Long>() {
            public Long call() {
                return db.insertOrThrow(target.table, null, values);
            }
        });
        if (target.table.equals(new Target(ContactsContract.Contacts.CONTENT_URI).table)
                && values.get(ContactsContract.Contacts.LOOKUP_KEY) == null) {
            ContentValues lookup = new ContentValues();
            lookup.put(ContactsContract.Contacts.LOOKUP_KEY, String.valueOf(id));
            update(ContentUris.withAppendedId(uri, id), lookup, null, null);
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        final Target target = new Target(uri);
        return run(target.table, new Callable<Integer>() {
            public Integer call() {
                return db.update(target.table, values, target.where(selection),
                        target.args(selectionArgs));
            }
        });
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final Target target = new Target(uri);
        return run(target.table, new Callable<Integer>() {
            public Integer call() {
                return db.delete(target.table, target.where(selection), target.args(selectionArgs));
            }
        });
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Serves Contacts.CONTENT_VCARD_URI/&lt;lookup&gt; as a whole file (no declared length).
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(1).equals("as_vcard"))
            throw new FileNotFoundException(uri.toString());
        Cursor contact = query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                segments.get(2)), null, null, null, null);
        try {
            if (!contact.moveToFirst())
                throw new FileNotFoundException(uri.toString());
            String name = contact.getString(contact.getColumnIndexOrThrow(
                    ContactsContract.Contacts.DISPLAY_NAME));
            StringBuilder vcard = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
            vcard.append("N:;").append(name).append(";;;\r\nFN:").append(name).append("\r\n");
            Cursor phones = query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{contact.getString(contact.getColumnIndexOrThrow("_id"))}, null);
            while (phones.moveToNext())
                vcard.append("TEL;").append(phoneType(phones.getInt(phones.getColumnIndexOrThrow(
                        ContactsContract.CommonDataKinds.Phone.TYPE)))).append(':')
                        .append(phones.getString(phones.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.NUMBER))).append("\r\n");
            phones.close();
            vcard.append("END:VCARD\r\n");
            File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            out.write(vcard.toString().getBytes("UTF-8"));
            out.close();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            contact.close();
        }
    }

    private static String phoneType(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return "HOME";
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return "CELL";
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return "WORK";
            default:
                return "VOICE";
        }
    }

    /**
     * Runs a statement, first making the table or column it lacks.
     */
    private <T> T run(String table, Callable<T> statement) {
        while (true) {
            try {
                return statement.call();
            } catch (SQLiteException e) {
                Matcher missing = MISSING.matcher(String.valueOf(e.getMessage()));
                if (!missing.find())
                    throw e;
                if (missing.group(1) == null) {
                    String columns = "";
                    if (COLUMNS.containsKey(table))
                        for (String column : COLUMNS.get(table))
                            columns += ", \"" + column + "\" TEXT";
                    db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table
                            + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT" + columns + ")");
                } else
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + missing.group(1) + "\" TEXT");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The table of a URI and the row its last segments pick: a numeric _id, or a contact's
     * lookup key (contacts/lookup/&lt;key&gt;[/&lt;id&gt;]).
     */
    private static class Target {
        final String table;
        String column;
        String value;

        Target(Uri uri) {
            List<String> segments = uri.getPathSegments();
            int end = segments.size();
            if (end >= 3 && segments.get(1).equals("lookup")) {
                column = ContactsContract.Contacts.LOOKUP_KEY;
                value = segments.get(2);
                end = 1;
            } else if (end > 0 && segments.get(end - 1).matches("\\d+")) {
                column = "_id";
                value = segments.get(--end);
            }
            String path = "";
            for (String segment : segments.subList(0, end))
                path += "/" + segment;
            table = (uri.getAuthority() + path).replaceAll("\\W", "_");
        }

        String where(String selection) {
            return (column == null) ? selection
                    : DatabaseUtils.concatenateWhere("\"" + column + "\"=?", selection);
        }

        String[] args(String[] selectionArgs) {
            if (column == null)
                return selectionArgs;
            return (selectionArgs == null) ? new String[]{value}
                    : DatabaseUtils.appendSelectionArgs(new String[]{value}, selectionArgs);
        }
    }
}
