/*
 * Checks that BackupDataHandler reads calls newest first with display strings, and that Gson's
 * JSON of that list survives a delete-and-reinsert through insertCallDetails unchanged. It also
 * checks that gallery image paths come back newest first.
 */
package dev.env.backupmaster.utils;

import android.database.Cursor;
import android.provider.CallLog;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.env.backupmaster.BackupScreenTest;
import dev.env.backupmaster.model.Calllogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackupDataHandlerTest extends BackupScreenTest {

    @Test
    public void callsReadNewestFirstAndWriteBackAndImagesListNewestFirst() {
        // Rows are given as alternating column names and values; this call has a number but no
        // name.
        insert(CallLog.Calls.CONTENT_URI, "number", "5551", "type", CallLog.Calls.MISSED_TYPE,
                "date", 1500000000000L, "duration", 0);
        // This row has formatted_number and no number, yet the test expects its number field to
        // read "555-2".
        insert(CallLog.Calls.CONTENT_URI, "name", "Ann", "formatted_number", "555-2",
                "type", CallLog.Calls.OUTGOING_TYPE, "date", 1600000000000L, "duration", 42);
        Gson gson = new Gson();
        JsonArray calls = gson.toJsonTree(BackupDataHandler.getCallDetails(app)).getAsJsonArray();

        assertEquals(2, calls.size());
        // The row dated 1600000000000 comes before the one dated 1500000000000.
        JsonObject newest = calls.get(0).getAsJsonObject();
        assertEquals("Ann", newest.get("name").getAsString());
        assertEquals("555-2", newest.get("number").getAsString());
        assertEquals(Constants.OUTGOING, newest.get("calltype").getAsString());
        // A duration of 42 is shown as "42 " followed by Constants.SECONDS.
        assertEquals("42 " + Constants.SECONDS, newest.get("callduration").getAsString());
        // The expected time uses the 12-hour pattern dd-MM-yyyy hh:mm:ss a, formatted here with
        // the default locale and time zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(new Date(1600000000000L)),
                newest.get("calldaytime").getAsString());
        JsonObject oldest = calls.get(1).getAsJsonObject();
        // A row without a name reads as an empty string, not as null.
        assertEquals("", oldest.get("name").getAsString());
        assertEquals(Constants.MISSED, oldest.get("calltype").getAsString());

        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        // The JSON array is parsed back into the model's calllog array and written into the
        // emptied call log.
        BackupDataHandler.insertCallDetails(app, Arrays.asList(gson.fromJson(calls, Calllogs.calllogs.calllog[].class)));
        // Comparing whole JSON trees checks every field and the order of the restored calls.
        assertEquals(calls, gson.toJsonTree(BackupDataHandler.getCallDetails(app)));
        Cursor restored = app.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
        restored.moveToFirst();
        assertEquals("555-2", restored.getString(0));
        restored.close();

        // date_added is in seconds; 1600000000 is the newer image.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/old.jpg", "date_added", 1500000000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/new.jpg", "date_added", 1600000000);
        assertEquals(Arrays.asList("/sdcard/new.jpg", "/sdcard/old.jpg"), BackupDataHandler.getGalleryImages(app));
    }
}
