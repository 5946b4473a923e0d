/*
 * Exercises call-log backup and restore end to end, running ExportTask and ImportTask against a
 * Robolectric activity and reading the results back through the content resolver, the XML file,
 * preferences, toasts and broadcast intents. Each helper runs its task and then idles the main
 * looper, so the task's posted completion work has finished before any assertion runs. The tests
 * check four things: export leaves voicemail out, restore skips duplicates and voicemail even when
 * run twice, an empty call log writes nothing, and a truncated file is reported.
 */
package dev.env.backupmaster.exporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import dev.env.backupmaster.R;
import dev.env.backupmaster.adapters.BackupFilesListAdapter;
import dev.env.backupmaster.parser.ImportTask;
import dev.env.backupmaster.BackupScreenTest;
import dev.env.backupmaster.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest extends BackupScreenTest {

    /**
     * Recreated before every test; it serves as the context for the ProgressDialog and the
     * BackupFilesListAdapter that the tasks take.
     */
    private Activity activity;

    @Before
    public void setUpActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void exportCallLogs() {
        // as CallLogsActivity's "backup" option does
        Utils.getInstance(app).setBoolean("pref_service_dialog", false);
        // The id at index 1 of getExporterInfos is the exporter whose output the tests read back
        // from pref_calllogs_lastbackup_url.
        new ExportTask(new ProgressDialog(activity), new BackupFilesListAdapter(activity,
                PreferenceManager.getDefaultSharedPreferences(activity)),
                Exporter.getExporterInfos(activity).ids[1]).execute();
        // Runs the work the task posted to the main thread, so the file, preference, toast and
        // broadcast exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restore(File file) {
        // Set before the task runs; the restore tests rely on it being "calllogs".
        Utils.getInstance(app).setString("pref_restore_clicked", "calllogs");
        new ImportTask(new ProgressDialog(activity), file, 3).execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts() {
        // Lists every broadcast sent by the application during the test, so callers check the
        // newest one at the end of the list.
        return shadowOf(app).getBroadcastIntents();
    }

    private void insertCall(String number, int type) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        // CACHED_NAME is stored explicitly as null, so the row has a name column; the export test
        // then expects a name attribute on the call.
        call.putNull(CallLog.Calls.CACHED_NAME);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void exportsCallLogsWithoutVoicemailToXml() throws Exception {
        // The spaces and ampersand check that the number is escaped in the XML and parses back
        // unchanged.
        insertCall("+4455512 & 34", CallLog.Calls.INCOMING_TYPE);
        insertCall("5550000", CallLog.Calls.VOICEMAIL_TYPE);

        exportCallLogs();

        String path = Utils.getInstance(app).getString("pref_calllogs_lastbackup_url");
        // The name must be calllogs_ followed by 14 digits and .xml; the path is the failure
        // message.
        assertTrue(path, new File(path).getName().matches("calllogs_\\d{14}\\.xml"));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        assertEquals("calls", xml.getDocumentElement().getTagName());
        // Two calls were inserted but only one appears, because the voicemail row is left out.
        assertEquals(1, xml.getElementsByTagName("call").getLength());
        Element call = (Element) xml.getElementsByTagName("call").item(0);
        assertEquals("+4455512 & 34", call.getAttribute("number"));
        assertEquals("1", call.getAttribute("type"));
        assertTrue(call.hasAttribute("name"));
        assertEquals("broadcast_calllogs_backup", broadcasts().get(broadcasts().size() - 1).getAction());
    }

    @Test
    public void restoresCallLogsSkippingDuplicatesAndVoicemail() throws Exception {
        // The first two calls match on number, type, date and name and differ only by _id; the
        // third has type 4, which is CallLog.Calls.VOICEMAIL_TYPE.
        File backup = tmp.newFile("calllogs_20240101000000.xml");
        FileWriter writer = new FileWriter(backup);
        writer.write("<calls><call number=\"555\" type=\"1\" date=\"10\" name=\"\" _id=\"7\"/>"
                + "<call number=\"555\" type=\"1\" date=\"10\" name=\"\"/>"
                + "<call number=\"556\" type=\"4\" date=\"20\"/></calls>");
        writer.close();

        restore(backup);
        // A second restore checks that rows already in the call log count as duplicates, not only
        // repeats inside the file.
        restore(backup);

        Cursor calls = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // One row is left: the in-file duplicate, the whole second restore and the voicemail entry
        // were all skipped.
        assertEquals(1, calls.getCount());
        calls.moveToFirst();
        assertEquals("555", calls.getString(calls.getColumnIndex(CallLog.Calls.NUMBER)));
        assertEquals("1", calls.getString(calls.getColumnIndex(CallLog.Calls.TYPE)));
        assertEquals("broadcast_calllogs_restore", broadcasts().get(broadcasts().size() - 1).getAction());
    }

    @Test
    public void nothingToExportWritesNoFile() {
        // Nothing has been inserted, so the call log is empty.
        exportCallLogs();

        assertEquals(0, folder.list().length);
        // The last-backup preference stays at "" when no file is written.
        assertEquals("", Utils.getInstance(app).getString("pref_calllogs_lastbackup_url"));
        assertEquals(app.getString(R.string.hint_noexportdata), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void unreadableBackupIsReportedAndRestoresNothing() throws Exception {
        File backup = tmp.newFile("calllogs_20240101000000.xml");
        FileWriter writer = new FileWriter(backup);
        // The file ends inside an unclosed element, so parsing fails even though the first call is
        // complete.
        writer.write("<calls><call number=\"555\" type=\"1\"/><call");
        writer.close();

        restore(backup);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"));
        // A failed restore sends no restore broadcast.
        assertTrue(broadcasts().isEmpty());
    }
}
