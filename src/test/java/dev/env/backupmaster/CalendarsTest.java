/*
 * Tests the calendars screen and CalendarReceiver against the shared fake providers. seed fills
 * five calendar tables, and allRows snapshots them as sorted text so that a backup, delete and
 * restore round trip can be compared row for row. The tests cover backup to an XML file with one
 * element per row, restore into emptied tables, sending to Drive or another app, and deleting a
 * backup or all events. They also cover refusals, and a scheduled run at boot that backs up,
 * prunes old files, reschedules, notifies and starts an upload.
 */
package dev.env.backupmaster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;

import dev.env.backupmaster.receiver.CalendarReceiver;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.CreateFolderInFolderActivity;
import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarsTest extends BackupScreenTest {

    private static final Uri CALENDARS = CalendarContract.Calendars.CONTENT_URI;
    private static final Uri EVENTS = CalendarContract.Events.CONTENT_URI;
    private static final Uri ATTENDEES = CalendarContract.Attendees.CONTENT_URI;
    private static final Uri REMINDERS = CalendarContract.Reminders.CONTENT_URI;
    /**
     * The five tables a backup covers; restore and the comparisons treat them together.
     */
    private static final Uri ALERTS = CalendarContract.CalendarAlerts.CONTENT_URI;

    /** An account calendar with a timed event (attendee, reminder, alert) and a weekly one. */
    private void seed() {
        // Numbers go in as text through insert, and rows reads them back as text, so values
        // compare exactly.
        insert(CALENDARS, "account_name", "ann@example.com", "account_type", "com.google",
                "name", "Personal", "calendar_displayName", "Ann", "ownerAccount", "ann@example.com",
                "calendar_color", -16776961, "calendar_access_level", 700,
                "calendar_timezone", "Europe/Paris", "sync_events", 1);
        // Title and description hold XML-special characters, both kinds of quote, a newline and a
        // non-ASCII letter, so the backup has to escape them and restore has to bring them back
        // unchanged.
        insert(EVENTS, "calendar_id", 1, "title", "Lunch & <talk>", "description",
                "Bring \"cake\"\nand 'tea'", "eventLocation", "Café", "eventTimezone", "Europe/Paris",
                "dtstart", 1700000000000L, "dtend", 1700003600000L, "allDay", 0, "hasAlarm", 1,
                "organizer", "ann@example.com");
        // A recurring event given by duration and rrule with no dtend, the opposite shape to the
        // first event.
        insert(EVENTS, "calendar_id", 1, "title", "Gym", "description", "Legs", "eventLocation", "Club",
                "eventTimezone", "UTC", "dtstart", 1700100000000L, "duration", "PT1H",
                "rrule", "FREQ=WEEKLY", "allDay", 0, "hasAlarm", 0, "organizer", "ann@example.com");
        // Attendee, reminder and alert all belong to event 1, the first event inserted.
        insert(ATTENDEES, "event_id", 1, "attendeeName", "Bob", "attendeeEmail", "bob@example.com",
                "attendeeRelationship", 1, "attendeeStatus", 2, "attendeeType", 3);
        insert(REMINDERS, "event_id", 1, "method", 1, "minutes", 15);
        insert(ALERTS, "event_id", 1, "begin", 1700000000000L, "end", 1700003600000L,
                "alarmTime", 1699999100000L, "notifyTime", 1699999100000L, "state", 1, "minutes", 15);
    }

    /** The rows of a table, without _id, sorted. */
    private List<String> rows(Uri uri, String... columns) {
        // Each value is read as a string and joined with '|', so a null column shows as "null".
        // Sorting makes the comparison ignore row order, which a restore does not have to keep.
        List<String> rows = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(uri, columns, null, null, null);
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++)
                row.append(cursor.getString(i)).append('|');
            rows.add(row.toString());
        }
        cursor.close();
        Collections.sort(rows);
        return rows;
    }

    private List<List<String>> allRows() {
        // One list per table in a fixed order; leaving out _id lets restored rows match even if
        // they receive new ids.
        return Arrays.asList(
                rows(CALENDARS, "account_name", "account_type", "name", "calendar_displayName",
                        "ownerAccount", "calendar_color", "calendar_access_level", "calendar_timezone", "sync_events"),
                rows(EVENTS, "calendar_id", "title", "description", "eventLocation", "eventTimezone",
                        "dtstart", "dtend", "rrule", "allDay", "hasAlarm", "organizer"),
                rows(ATTENDEES, "event_id", "attendeeName", "attendeeEmail", "attendeeRelationship",
                        "attendeeStatus", "attendeeType"),
                rows(REMINDERS, "event_id", "method", "minutes"),
                rows(ALERTS, "event_id", "begin", "end", "alarmTime", "notifyTime", "state", "minutes"));
    }

    /** Opens the screen as the home grid does. */
    private CalendarsActivity open(String count) {
        // The last-backup extra is taken from the preference, which is "" before any backup.
        Intent intent = new Intent(app, CalendarsActivity.class)
                .putExtra("extra_calendars_count", count)
                .putExtra("extra_calendars_last_backup", Utils.getInstance(app).getString("pref_calendars_lastbackup_url"));
        return Robolectric.buildActivity(CalendarsActivity.class, intent).setup().get();
    }

    private static void tap(CalendarsActivity activity, int option) {
        // Every option on this screen sits in lv_calendars_options, so tests pass only the row
        // position.
        tap(activity, R.id.lv_calendars_options, option);
    }

    private static Element first(Document xml, String tag) {
        // Returns the first element with that tag in document order, or null if there is none.
        return (Element) xml.getElementsByTagName(tag).item(0);
    }

    @Test
    public void backupWritesTheFiveSectionsAndOffersTheUpload() throws Exception {
        seed();
        // With upload_backup on, confirming the completion alert leads to the cloud dialog checked
        // below.
        Utils.getInstance(app).setBoolean("upload_backup", true);
        CalendarsActivity activity = open("2");
        tap(activity, 0);

        File backup = new File(Utils.getInstance(app).getString("pref_calendars_lastbackup_url"));
        assertEquals(folder, backup.getParentFile());
        assertTrue(backup.getName().matches("calendars_\\d{14}\\.xml"));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(backup);
        // The root's count attribute carries the count passed to open.
        assertEquals("2", xml.getDocumentElement().getAttribute("count"));
        // One Events element per event row, recurring or not.
        assertEquals(2, xml.getElementsByTagName("Events").getLength());
        // Quotes and the newline survive the trip through an XML attribute.
        assertEquals("Bring \"cake\"\nand 'tea'", first(xml, "Events").getAttribute("description"));
        // The first event has no duration, which the backup writes as an empty attribute.
        assertEquals("", first(xml, "Events").getAttribute("duration"));
        assertEquals("bob@example.com", first(xml, "Attendees").getAttribute("attendeeEmail"));
        assertEquals("1699999100000", first(xml, "CalendarAlerts").getAttribute("alarmTime"));
        assertEquals("15", first(xml, "Reminders").getAttribute("minutes"));
        assertEquals("ann@example.com", first(xml, "Calendar").getAttribute("account_name"));
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(2)"));
        assertEquals(app.getString(R.string.lbl_bckup_completed), alert());

        // Confirming the completion alert opens a dialog whose btn_send_cloud starts the upload.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_cloud).performClick();
        Intent drive = shadowOf(activity).getNextStartedActivity();
        // No pref_drive_folder_id is set here, and upload starts CreateFolderActivity; the send
        // test sets one and gets CreateFolderInFolderActivity.
        assertEquals(CreateFolderActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(backup.getPath(), drive.getStringExtra("extra_backup_file_path"));

        // a second backup from the same screen gets its own file
        Thread.sleep(1000);
        tap(activity, 0);
        // Two files in the folder show that the first backup was kept, not overwritten.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void restoreBringsBackABackupIntoAnEmptiedProvider() {
        seed();
        // same time as "Lunch & <talk>", another title
        insert(EVENTS, "calendar_id", 1, "title", "Call", "description", "Q3", "eventLocation", "Office",
                "eventTimezone", "Europe/Paris", "dtstart", 1700000000000L, "dtend", 1700003600000L,
                "allDay", 0, "hasAlarm", 0, "organizer", "ann@example.com");
        // Snapshot taken before the backup and compared with the tables after restore.
        List<List<String>> before = allRows();
        CalendarsActivity activity = open("2");
        tap(activity, 0);
        String backup = Utils.getInstance(app).getString("pref_calendars_lastbackup_url");
        // Every table is emptied, so restore has to recreate all five.
        for (Uri uri : new Uri[]{CALENDARS, EVENTS, ATTENDEES, REMINDERS, ALERTS})
            app.getContentResolver().delete(uri, null, null);

        tap(activity, 1);
        Intent picker = pick(activity, backup);
        // The picker starts in the backup folder and may not select a directory.
        assertEquals(folder.getPath(), picker.getStringExtra(FileDialog.START_PATH));
        assertFalse(picker.getBooleanExtra(FileDialog.CAN_SELECT_DIR, true));

        // Every compared column matches the original, including the third event that shares its
        // times with the first.
        assertEquals(before, allRows());
        // The count label shows the three restored events.
        assertEquals(app.getString(R.string.lbl_top_calendars) + "3", text(activity, R.id.tv_calendars_count));
        assertEquals(app.getString(R.string.lbl_restore_completed), alert());
    }

    @Test
    public void sendsABackupToDriveOrAnAppAndDeletesIt() throws Exception {
        // An empty file is enough, because sending and deleting only use its path.
        File backup = new File(folder, "calendars_20200101000000.xml");
        assertTrue(backup.createNewFile());
        // A stored Drive folder id makes the Drive entry start CreateFolderInFolderActivity.
        Utils.getInstance(app).setString("pref_drive_folder_id", "folder");
        CalendarsActivity activity = open("0");

        tap(activity, 3);
        Intent picker = pick(activity, backup.getPath());
        assertEquals("calendars_", picker.getStringExtra("extra_file_name_starts"));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the Drive / other apps choice is Drive.
        choice.getListView().performItemClick(null, 0, 0);
        Intent drive = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateFolderInFolderActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(backup.getPath(), drive.getStringExtra("extra_backup_file_path"));

        // Sending again: this time item 1, other apps, gives an ACTION_SEND with the file's URI.
        tap(activity, 3);
        pick(activity, backup.getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Option 4 deletes the picked backup file.
        tap(activity, 4);
        pick(activity, backup.getPath());
        assertFalse(backup.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllRemovesTheEventsAfterConfirming() {
        seed();
        CalendarsActivity activity = open("2");
        // Option 5 is delete all, which waits for the positive button.
        tap(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Events are removed but the calendar itself stays.
        assertEquals(0, rows(EVENTS, "title").size());
        assertEquals(1, rows(CALENDARS, "name").size());
        assertEquals(app.getString(R.string.del_calendar_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.lbl_top_calendars) + "0", text(activity, R.id.tv_calendars_count));
    }

    @Test
    public void withoutEventsOrWithAFolderPickedOnlyAToastShows() throws Exception {
        CalendarsActivity activity = open("0");
        // With a count of "0", backup is refused before anything is written, so the folder stays
        // empty.
        tap(activity, 0);
        assertEquals(app.getString(R.string.err_no_calendars), ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);

        tap(activity, 1);
        // Picking a directory instead of a file is refused with err_select_file.
        pick(activity, folder.getPath());
        assertEquals(app.getString(R.string.err_select_file), ShadowToast.getTextOfLatestToast());

        // an XML file that is no calendar backup
        tap(activity, 1);
        // The file name fits the calendars_ prefix, but its root is not a calendar backup, so it
        // is refused.
        pick(activity, write("calendars_words.xml", "<words><word word=\"hi\"/></words>").getPath());
        assertEquals(app.getString(R.string.err_no_backups), ShadowToast.getTextOfLatestToast());

        // a backup folder that can't be written: no last backup, no completion
        seed();
        // The backup folder now points at a regular file, so creating a backup inside it fails.
        Utils.getInstance(app).setString(Utils.PREF_BACKUP_FOLDER, new File(folder, "calendars_words.xml").getPath());
        tap(activity, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_somethingwentwrong, "")));
        // A failed backup records no last-backup path.
        assertEquals("", Utils.getInstance(app).getString("pref_calendars_lastbackup_url"));
    }

    @Test
    public void receiverBacksUpAtBootNotifiesUploadsAndPrunes() throws Exception {
        seed();
        // Six older backups named with suffixes 1 to 6; after the run only the four newest of them
        // remain beside the new file.
        for (int i = 1; i <= 6; i++)
            new File(folder, "calendars_2020010100000" + i + ".xml").createNewFile();
        Utils prefs = Utils.getInstance(app);
        // Schedule settings; from these the test expects the next alarm at 21:30, more than six
        // days from now.
        prefs.setString("regular_calendar", "2");
        prefs.setString("pref_regular_cal_date", "01/01/2020 21:30:00");
        // With upload_drive on, the run itself starts the Drive upload from the application
        // context.
        prefs.setBoolean("upload_drive", true);

        // The receiver is called directly with the boot action; work it posts finishes once the
        // main looper idles.
        new CalendarReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Unlike idle(), this runs every queued main-looper task whatever its delay.
        shadowOf(Looper.getMainLooper()).idle();

        File backup = new File(prefs.getString("pref_calendars_lastbackup_url"));
        String[] names = folder.list();
        Arrays.sort(names);
        // max_backup "0" keeps 5
        assertEquals(Arrays.asList("calendars_20200101000003.xml", "calendars_20200101000004.xml",
                "calendars_20200101000005.xml", "calendars_20200101000006.xml", backup.getName()), Arrays.asList(names));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(backup);
        assertEquals(2, xml.getElementsByTagName("Events").getLength());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        java.util.Calendar next = java.util.Calendar.getInstance();
        // The alarm the receiver scheduled for its next run.
        next.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(21, next.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(java.util.Calendar.MINUTE));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The single notification reports the finished backup and names the backup folder.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.schedule_backup_success, app.getString(R.string.lbl_calendars), folder.getName()),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateFolderInFolderActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(backup.getPath(), upload.getStringExtra("extra_backup_file_path"));

        // a run whose file can't be written records, notifies and uploads nothing
        prefs.setString(Utils.PREF_BACKUP_FOLDER, backup.getPath());
        // The second run uses an explicit intent to the receiver instead of the boot action.
        new CalendarReceiver().onReceive(app, new Intent(app, CalendarReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The failed run leaves the last-backup path of the earlier run in place.
        assertEquals(backup.getPath(), prefs.getString("pref_calendars_lastbackup_url"));
        // Still only the first run's notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // No further upload was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
