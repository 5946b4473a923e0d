/*
 * Reads the device call log into CallLog objects, writes restored call entries back to the call
 * log provider, and lists image file paths from the media store. Each static method works on its
 * own: it runs a content resolver query or insert, walks the cursor or list in order, and closes
 * each cursor after its loop. Reading or writing the call log needs the matching Android call-log
 * permissions.
 */
package dev.env.backupmaster.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import dev.env.backupmaster.model.CallLog;
import dev.env.backupmaster.model.Calllogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupDataHandler {
    /**
     * The direction labels in this file come from Constants, not from these fields.
     */
    public static String OUTGOING = "OUTGOING";
    public static String INCOMING = "INCOMING";
    public static String MISSED = "MISSED";

    public static ArrayList<CallLog> getCallDetails(Context context) {
        ArrayList<CallLog> callLogsArrayList = new ArrayList<>();

        // A null projection returns every column. The DESC sort on DATE puts the newest calls
        // first, so the list comes back in descending date order.
        Cursor cursor = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");

        // The column indexes are looked up once, before the loop, and reused for every row.
        int name = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
        int number = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_FORMATTED_NUMBER);
        int type = cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
        int date = cursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
        int duration = cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);
        while (cursor.moveToNext()) {
            String nameCall = Utilities.checkNullString(cursor.getString(name));
            String phNumber = Utilities.checkNullString(cursor.getString(number));

            String callType = Utilities.checkNullString(cursor.getString(type));
            String callDate = Utilities.checkNullString(cursor.getString(date));
            // DATE holds milliseconds since the epoch, so the string is parsed as a long.
            Date callDayTime = new Date(Long.valueOf(callDate));
            String callDuration = cursor.getString(duration);
            String dir = "";


            // Types other than incoming, outgoing and missed, such as rejected or voicemail, match
            // no case and leave dir empty.
            switch (Integer.parseInt(callType)) {
                case android.provider.CallLog.Calls.INCOMING_TYPE:
                    dir = Constants.INCOMING;
                    break;

                case android.provider.CallLog.Calls.OUTGOING_TYPE:
                    dir = Constants.OUTGOING;
                    break;

                case android.provider.CallLog.Calls.MISSED_TYPE:
                    dir = Constants.MISSED;
                    break;
            }

            // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker, using the
            // default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            // Each entry holds the display strings (direction, duration plus the seconds label,
            // formatted date) and also the raw date, type and duration strings.
            CallLog callLog = new CallLog(nameCall, phNumber, dir, callDuration + " " + Constants.SECONDS, sdf.format(callDayTime), callDate, callType, callDuration);
            callLogsArrayList.add(callLog);

        }
        cursor.close();

        return callLogsArrayList;
    }

    public static void insertCallDetails(Context context, List<Calllogs.calllogs.calllog> callLogs) {
        // The size check only skips an empty list, which the loop would skip anyway.
        if (callLogs.size() > 0)
            for (int i = 0; i < callLogs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(android.provider.CallLog.Calls.NUMBER, callLogs.get(i).getNumber());
                values.put(android.provider.CallLog.Calls.CACHED_FORMATTED_NUMBER, callLogs.get(i).getNumber());
                values.put(android.provider.CallLog.Calls.CACHED_NAME, callLogs.get(i).getName());
                String call_type = callLogs.get(i).getCalltype();
                // Every label falls through to default, so each entry is inserted whatever its
                // calltype text says. The stored TYPE comes from getMcallType, not from this
                // label.
                switch (call_type) {
                    case "OUTGOING":
                    case "INCOMING":
                    case "MISSED":
                    default:
                        values.put(android.provider.CallLog.Calls.TYPE, callLogs.get(i).getMcallType());
                        values.put(android.provider.CallLog.Calls.DATE, callLogs.get(i).getMcalldaytime());
                        values.put(android.provider.CallLog.Calls.DURATION, callLogs.get(i).getMcallduration());
                        // Each entry is a separate insert, so a list of n entries makes n provider
                        // calls.
                        context.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
                        break;
                }
            }
    }

    public static ArrayList<String> getGalleryImages(Context context) {
        ArrayList<String> galleryImagesArrayList = new ArrayList<>();
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};

        // External images are read first. Each query is sorted newest first, but the two result
        // sets are appended rather than merged, so internal images follow all external ones
        // whatever their dates.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // DATA is the file path column, so the list holds file paths, not content URIs.
        int columnIndex = query.getColumnIndex(MediaStore.Images.Media.DATA);
        while (query.moveToNext()) {
            galleryImagesArrayList.add(query.getString(columnIndex));
        }
        query.close();

        query = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        columnIndex = query.getColumnIndex(MediaStore.Images.Media.DATA);
        while (query.moveToNext()) {
            galleryImagesArrayList.add(query.getString(columnIndex));
        }
        query.close();

        return galleryImagesArrayList;
    }
}
