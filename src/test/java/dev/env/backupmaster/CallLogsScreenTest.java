/*
 * Drives the call-log screen under Robolectric through the entries of its option list: backing the
 * device call log up to an XML file, restoring it, viewing a backup's numbers and their calls,
 * sending a backup to Drive or another app, deleting a backup and emptying the call log. Call rows
 * are seeded straight into the call-log provider. Backup files are written by hand in the element
 * shape the exporter uses, so the view, send and delete tests need no prior backup. Each test
 * opens the screen through open(), which passes the same extras the home tile does, then taps
 * option positions and answers the dialogs and pickers that follow. Results are read back from the
 * provider count, the last-backup preference, screen text, toasts and the intents the screen
 * starts.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialogAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogsScreenTest extends BackupScreenTest {

    /**
     * Inserts one call row with the given number, cached name and type; the current time and a
     * fixed duration of 42 fill the date and duration columns.
     */
    private void call(String number, String name, int type) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.CACHED_NAME, name);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis());
        row.put(CallLog.Calls.DURATION, 42);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /** A backup file as the exporter writes it: one call element per number given, type 1. */
    private File backup(String... numbers) throws Exception {
        // Each element gets a distinct date by adding its index i to a fixed base, and duration i.
        // For ("5551", "5551", "5552", "5551") the file holds four elements, three of them for
        // 5551.
        StringBuilder xml = new StringBuilder("<calls>");
        for (int i = 0; i < numbers.length; i++) {
            xml.append("<call number=\"").append(numbers[i]).append("\" formatted_number=\"").append(numbers[i]).append("\" name=\"\" type=\"1\" date=\"")
                    .append(1500000000000L + i).append("\" duration=\"").append(i).append("\" new=\"1\"/>");
        }
        // The name starts with calllogs_, the same prefix the backup test checks on a file the
        // screen writes itself.
        return write("calllogs_20240101120000.xml", xml.append("</calls>").toString());
    }

    /** Opens the screen the way the home tile does. */
    private CallLogsActivity open() {
        // The count extra is the provider's row count as a String, and the last-backup extra is
        // whatever path the preference holds. Seeding calls or setting the preference before
        // open() is therefore what changes the status lines.
        Intent intent = new Intent(app, CallLogsActivity.class)
                .putExtra("extra_calllogs_count", String.valueOf(count(CallLog.Calls.CONTENT_URI)))
                .putExtra("extra_calllogs_last_backup", Utils.getInstance(app).getString("pref_calllogs_lastbackup_url"));
        return Robolectric.buildActivity(CallLogsActivity.class, intent).setup().get();
    }

    /**
     * The positions these tests use are 0 back up, 1 restore, 3 view, 4 send, 5 delete a backup
     * and 6 delete all calls.
     */
    private static void tap(CallLogsActivity screen, int option) {
        tap(screen, R.id.lv_calllogs_options, option);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start and a
     * later call sees the next one.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The cast throws if the dialog on top is a plain AlertDialog rather than the library's sweet
     * alert.
     */
    private static SweetAlertDialogAd sweet() {
        return (SweetAlertDialogAd) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the item-th row of the latest AlertDialog's list, then calls idle() before anything
     * is asserted. In the send chooser, row 0 leads to Drive and row 1 to a share intent.
     */
    private static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        idle();
    }

    /**
     * Builds the status text the screen shows for a backup: the count in parentheses followed by
     * the file's modification time in dd/MM/yyyy hh:mm a form. For two calls it begins "(2)".
     */
    private String status(File backup, int count) {
        return "(" + count + ")" + new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(backup.lastModified()));
    }

    @Test
    public void backUpWritesTheFileAndOffersTheUpload() throws Exception {
        call("5551", "Ann", CallLog.Calls.INCOMING_TYPE);
        call("5552", "", CallLog.Calls.OUTGOING_TYPE);
        // With this flag on, confirming the completion dialog leads to a second dialog that offers
        // the upload; the end of this test exercises it.
        Utils.getInstance(app).setBoolean("upload_backup", true);
        CallLogsActivity screen = open();
        tap(screen, 0);

        // The screen records the path of the file it wrote in this preference, so the test reads
        // the file from there instead of listing the folder.
        File file = new File(Utils.getInstance(app).getString("pref_calllogs_lastbackup_url"));
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().startsWith("calllogs_"));
        // Splitting on "<call " yields one more piece than there are call elements. The trailing
        // space keeps the "<calls>" root from matching, so two seeded calls give three pieces and
        // a count of 2.
        assertEquals(2, new String(Files.readAllBytes(file.toPath()), "UTF-8").split("<call ").length - 1);
        assertEquals(status(file, 2), text(screen, R.id.tv_backup_status));
        SweetAlertDialogAd done = sweet();
        assertEquals(app.getString(R.string.lbl_bckup_completed), done.getContentText());

        // Confirming the completion dialog opens the upload dialog; its send button starts
        // CreateFolderActivity carrying the backup path.
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_cloud).performClick();
        Intent drive = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateFolderActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), drive.getStringExtra("extra_backup_file_path"));
        // The default passed here is true, so the check passes only when the extra is present and
        // false.
        assertFalse(drive.getBooleanExtra("extra_connect_drive_settings", true));
    }

    @Test
    public void restoreAfterBackupPutsTheRowsBack() throws Exception {
        call("5551", "Ann", CallLog.Calls.INCOMING_TYPE);
        call("5552", "Bob", CallLog.Calls.OUTGOING_TYPE);
        call("5553", "", CallLog.Calls.MISSED_TYPE);
        CallLogsActivity screen = open();
        tap(screen, 0);
        // Option 6 empties the provider before the restore, so the count of 3 afterwards can only
        // come from the file just written.
        tap(screen, 6);
        confirm();
        assertEquals(0, count(CallLog.Calls.CONTENT_URI));
        tap(screen, 1);
        pickFirst(screen);

        assertEquals(3, count(CallLog.Calls.CONTENT_URI));
        // After the restore, the count label is the label text followed directly by 3.
        assertEquals(app.getString(R.string.lbl_top_calllogs) + 3, text(screen, R.id.tv_calllogs_count));
        assertEquals(app.getString(R.string.lbl_restore_completed), sweet().getContentText());
    }

    @Test
    public void viewListsNumbersAndOpensTheirCalls() throws Exception {
        backup("5551", "5551", "5552", "5551");
        CallLogsActivity screen = open();
        tap(screen, 3);
        pickFirst(screen);

        Intent view = shadowOf(screen).getNextStartedActivity();
        ViewCalllogsActivity numbers = Robolectric.buildActivity(ViewCalllogsActivity.class, view).setup().get();
        ListView list = numbers.findViewById(R.id.lv_calllogs_list);
        // The list groups calls by number: four calls give two rows, and the first row shows 5551
        // with "(3)".
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("5551", text(first, R.id.tv_caller_number));
        assertEquals("(3)", text(first, R.id.tv_call_count));

        // Tapping the row's card opens the per-number screen, which lists the three 5551 calls.
        // Its call and SMS buttons start a dial intent and an SMS intent addressed to that number.
        first.findViewById(R.id.cv).performClick();
        Intent one = shadowOf(numbers).getNextStartedActivity();
        ViewCalllogActivity calls = Robolectric.buildActivity(ViewCalllogActivity.class, one).setup().get();
        assertEquals(3, ((ListView) calls.findViewById(R.id.lv_calllogs)).getAdapter().getCount());
        calls.findViewById(R.id.ly_calllog_call).performClick();
        Intent dial = shadowOf(calls).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551", dial.getDataString());
        calls.findViewById(R.id.ly_calllog_sms).performClick();
        Intent sms = shadowOf(calls).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:5551", sms.getDataString());

        // calls without a formatted number keep a row per number, as the detail screen matches them
        view.putExtra("extra_calllogs_xml_url", write("calllogs_x.xml", "<calls><call number=\"5551\" formatted_number=\"\" name=\"\" type=\"1\" date=\"1\" duration=\"0\"/>"
                + "<call number=\"5552\" formatted_number=\"\" name=\"\" type=\"1\" date=\"2\" duration=\"0\"/></calls>").getAbsolutePath());
        // Only the file extra of the earlier intent is swapped, so the fresh list screen keeps
        // every other extra.
        numbers = Robolectric.buildActivity(ViewCalllogsActivity.class, view).setup().get();
        assertEquals(2, ((ListView) numbers.findViewById(R.id.lv_calllogs_list)).getAdapter().getCount());
    }

    @Test
    public void sendToCloudGoesToDriveOrAnotherAppWhenOnline() throws Exception {
        File file = backup("5551");
        CallLogsActivity screen = open();
        tap(screen, 4);
        pickFirst(screen);
        // No Drive folder id is stored yet, so choosing Drive opens CreateFolderActivity.
        choose(0);
        assertEquals(CreateFolderActivity.class.getName(), startedClass(screen));

        // Once a folder id is stored, the same choice opens CreateFolderInFolderActivity instead,
        // still carrying the backup path.
        Utils.getInstance(app).setString("pref_drive_folder_id", "folder");
        tap(screen, 4);
        pickFirst(screen);
        choose(0);
        Intent drive = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateFolderInFolderActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), drive.getStringExtra("extra_backup_file_path"));

        tap(screen, 4);
        pickFirst(screen);
        // Choice 1 shares the file as text/xml, with its file Uri in EXTRA_STREAM.
        choose(1);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/xml", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With no active network, tapping send starts nothing and shows the no-internet toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Starts left over from the earlier choices are dropped, so the null below reflects only
        // this tap.
        shadowOf(screen).clearNextStartedActivities();
        tap(screen, 4);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteBackupRemovesTheFile() throws Exception {
        File file = backup("5551");
        // With the preference pointing at the file, deleting it also resets the status; a freshly
        // opened screen then shows the never-backed-up label.
        Utils.getInstance(app).setString("pref_calllogs_lastbackup_url", file.getAbsolutePath());
        CallLogsActivity screen = open();
        tap(screen, 5);
        pickFirst(screen);

        assertFalse(file.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.lbl_top_neverbackup), text(open(), R.id.tv_backup_status));
    }

    @Test
    public void deleteAllCallLogsEmptiesTheCallLog() {
        call("5551", "Ann", CallLog.Calls.INCOMING_TYPE);
        call("5552", "Bob", CallLog.Calls.MISSED_TYPE);
        CallLogsActivity screen = open();
        // Option 6 asks for confirmation; the next lines press the dialog's positive button
        // directly instead of using confirm().
        tap(screen, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, count(CallLog.Calls.CONTENT_URI));
        // After the delete, the count label is the label followed by "0".
        assertEquals(app.getString(R.string.lbl_top_calllogs) + "0", text(screen, R.id.tv_calllogs_count));
        assertEquals(app.getString(R.string.del_calllogs_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusAndMenu() throws Exception {
        call("5551", "Ann", CallLog.Calls.INCOMING_TYPE);
        CallLogsActivity screen = open();
        // A fresh screen with one call and no last-backup preference shows the label plus " 1" and
        // the never-backed-up status.
        assertEquals(app.getString(R.string.lbl_top_calllogs) + " 1", text(screen, R.id.tv_calllogs_count));
        assertEquals(app.getString(R.string.lbl_top_neverbackup), text(screen, R.id.tv_backup_status));
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), startedClass(screen));
        shadowOf(screen).clickMenuItem(R.id.action_remove_ads);
        assertEquals(PurchaseDialog.class.getName(), startedClass(screen));

        // Pointing the preference at a two-call file makes a newly opened screen show "(2)"
        // followed by that file's modification time.
        File file = backup("5551", "5552");
        Utils.getInstance(app).setString("pref_calllogs_lastbackup_url", file.getAbsolutePath());
        assertEquals(status(file, 2), text(open(), R.id.tv_backup_status));
    }

    @Test
    public void pickerWithoutBackupsSaysSo() {
        CallLogsActivity screen = open();
        // With no backup file in the folder, the restore picker ends in the no-backups toast.
        tap(screen, 1);
        pickFirst(screen);
        assertEquals(app.getString(R.string.err_no_backups), ShadowToast.getTextOfLatestToast());
    }
}
