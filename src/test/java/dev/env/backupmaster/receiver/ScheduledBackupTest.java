/*
 * Calls each scheduled receiver's onReceive directly with an explicit intent after setting its
 * schedule preference, then idles the main looper so the backup work finishes. Results are read
 * from the inherited backup folder, from the next alarm the shadow AlarmManager holds, and from
 * the text of the posted notification. It covers SMS backup with XML escaping, pruning of old
 * call-log backups, contact vCards and the backup reminder.
 */
package dev.env.backupmaster.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import dev.env.backupmaster.R;
import dev.env.backupmaster.BackupScreenTest;
import dev.env.backupmaster.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.w3c.dom.Element;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduledBackupTest extends BackupScreenTest {

    private ShadowAlarmManager alarms() {
        // Exposes the alarms that were set, so a test can read the next trigger time with
        // peekNextScheduledAlarm.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the entry at index 0 of all posted notifications; it throws if nothing was posted.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void smsReceiverBacksUpMessagesOnItsAlarm() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "+15551234567");
        sms.put("type", 2);
        sms.put("date", 1500000000000L);
        sms.put("date_sent", 0);
        // The angle brackets and newline check that the body is escaped and returned unchanged as
        // the message element's text.
        sms.put("body", "See you <at> 5\nBye");
        app.getContentResolver().insert(android.net.Uri.parse("content://sms/"), sms);

        // at boot with the default schedule ("off") nothing runs
        new SmsReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, folder.list().length);
        // The boot intent leaves both the folder and the alarm schedule empty.
        assertNull(alarms().peekNextScheduledAlarm());

        // With regular_sms set to "0", the test expects the next alarm more than 23 hours ahead.
        Utils.getInstance(app).setString("regular_sms", "0");
        // An explicit intent to the receiver class, not the boot action, is what runs the backup.
        new SmsReceiver().onReceive(app, new Intent(app, SmsReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("messages_\\d{14}\\.xml"));
        Element message = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(files[0]).getElementsByTagName("message").item(0);
        assertEquals("+15551234567", message.getAttribute("address"));
        assertEquals("See you <at> 5\nBye", message.getTextContent());
        // 23 * 3600 * 1000 is 82,800,000 ms, written with a long literal so the product is
        // computed in long.
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);
        // The expected text is the success resource filled in with the messages label and the
        // folder's name.
        assertEquals(app.getString(R.string.schedule_backup_success, app.getString(R.string.lbl_messages),
                folder.getName()), lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void callReceiverKeepsTheNewestBackups() throws Exception {
        // Six older call-log backups whose timestamps end in 1 through 6, plus one messages backup
        // that pruning must leave alone.
        for (int i = 1; i <= 6; i++)
            new File(folder, "calllogs_2020010100000" + i + ".xml").createNewFile();
        new File(folder, "messages_20200101000000.xml").createNewFile();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "555");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        // Enables the call schedule so onReceive runs a backup.
        Utils.getInstance(app).setString("regular_call", "0");

        // max_backup defaults to "0": keep 5
        new CallReceiver().onReceive(app, new Intent(app, CallReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        String[] names = folder.list();
        // The 14-digit timestamps make lexical order chronological. Seven call-log files with five
        // kept drops the ones ending in 1 and 2, so indexes 0 to 3 are 3 through 6, index 4 is the
        // new backup and index 5 is the messages file.
        Arrays.sort(names);
        assertEquals(6, names.length);
        assertEquals("calllogs_20200101000003.xml", names[0]);
        assertEquals(new File(Utils.getInstance(app).getString("pref_calllogs_lastbackup_url")).getName(), names[4]);
        assertEquals("messages_20200101000000.xml", names[5]);
    }

    @Test
    public void contactReceiverWritesTheContactsVcards() throws Exception {
        Utils.getInstance(app).setString("regular_contact", "2");
        new ContactReceiver().onReceive(app, new Intent(app, ContactReceiver.class));
        shadowOf(Looper.getMainLooper()).idle(); // no contacts: nothing written, no crash
        assertEquals(0, folder.list().length);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann Lee");
        // The new contact's _id is read from the last segment of the URI that insert returns.
        long id = Long.parseLong(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI,
                contact).getLastPathSegment());
        ContentValues phone = new ContentValues();
        // The phone row is linked to the contact by CONTACT_ID, so it lands in that contact's
        // vCard.
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+44 20 7946 0000");
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);

        new ContactReceiver().onReceive(app, new Intent(app, ContactReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        File backup = new File(Utils.getInstance(app).getString("pref_contacts_lastbackup_url"));
        // The folder holds exactly the file that pref_contacts_lastbackup_url names.
        assertArrayEquals(new String[]{backup.getName()}, folder.list());
        String vcard = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // vCard lines end with CRLF, and a mobile number is expected as TEL;CELL.
        assertTrue(vcard, vcard.contains("FN:Ann Lee\r\n") && vcard.contains("TEL;CELL:+44 20 7946 0000\r\n"));
    }

    @Test
    public void remindReceiverPostsTheReminder() {
        // remind_backup is on by default
        new RemindReceiver().onReceive(app, new Intent(app, RemindReceiver.class));

        assertEquals(app.getString(R.string.notify_remind_backup),
                lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // 14 * 24 * 3600 * 1000 is 1,209,600,000 ms, so the reminder is set at least two weeks
        // out.
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 14 * 24 * 3600 * 1000L);
    }
}
