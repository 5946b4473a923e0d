/*
 * Robolectric tests that drive the messages screen end to end, opening MessagesActivity with the
 * same extras the home tile sends and tapping its options list by position (0 backs up all, 1
 * picks conversations, 3 restores, 4 views, 5 sends, 6 deletes a backup, 7 deletes all messages).
 * Rows are seeded straight into the SMS provider through sms(), while the restore and viewer tests
 * start from the BACKUP file written into the backup folder. The results are checked in the
 * written XML, the provider rows, the screen's labels and the dialogs that follow. lastBackup()
 * reads the path the backup stores in preferences, so it is only meaningful once a backup has run.
 */
package dev.env.backupmaster;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialogAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest extends BackupScreenTest {

    /**
     * One URI serves both for inserting seed rows and for counting provider rows, so the counts
     * compared here are the same table the screen reads.
     */
    private static final Uri SMS = Uri.parse("content://sms/");
    /** Two conversations: Ann wrote, the user answered; the user wrote to 5552. */
    private static final String BACKUP = "<messages>"
            + "<message address=\"+15551\" type=\"1\" date=\"1500000001000\" date_sent=\"1500000000000\">Hi &amp; hello</message>"
            + "<message address=\"5552\" type=\"2\" date=\"1500000002000\" date_sent=\"0\">To Bob</message>"
            + "<message address=\"+15551\" type=\"2\" date=\"1500000003000\" date_sent=\"0\">Hi Ann\nsee you</message>"
            + "</messages>";

    /**
     * Inserts one provider row whose date_sent is one second before date, e.g. date 1500000001000
     * gives date_sent 1500000000000, the same pair as the first BACKUP message.
     */
    private void sms(String address, int type, long date, String body) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("type", type);
        row.put("date", date);
        row.put("date_sent", date - 1000);
        row.put("body", body);
        app.getContentResolver().insert(SMS, row);
    }

    /** Opens the screen the way the home tile does. */
    private MessagesActivity open() {
        // Both extras are read from the current state, the provider's row count as a string and
        // the stored last-backup path, so opening after seeding or after a backup shows that
        // state.
        Intent intent = new Intent(app, MessagesActivity.class)
                .putExtra("extra_messages_count", String.valueOf(count(SMS)))
                .putExtra("extra_messages_last_backup", Utils.getInstance(app).getString("pref_messages_lastbackup_url"));
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before any tap.
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    /**
     * option is a row position in lv_messages_options, not an id.
     */
    private static void tap(MessagesActivity screen, int option) {
        tap(screen, R.id.lv_messages_options, option);
    }

    /**
     * The cast fails with ClassCastException if the latest dialog is some other kind, which makes
     * the test fail at that point.
     */
    private static SweetAlertDialogAd sweet() {
        return (SweetAlertDialogAd) ShadowDialog.getLatestDialog();
    }

    private File lastBackup() {
        return new File(Utils.getInstance(app).getString("pref_messages_lastbackup_url"));
    }

    /**
     * The raw text is compared, so XML escapes such as &amp; stay visible to the assertions.
     */
    private static String xml(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void backUpAllWritesEveryMessageAndOffersTheUpload() throws Exception {
        sms("+15551", 1, 1500000001000L, "Hi & hello");
        sms("5552", 2, 1500000002000L, "To Bob");
        // Both flags are set before the screen opens so they are in place when the backup runs;
        // the test expects the upload choice after the confirm button.
        Utils.getInstance(app).setBoolean("pref_conversation_clicked", true);
        Utils.getInstance(app).setBoolean("upload_backup", true);
        MessagesActivity screen = open();
        tap(screen, 0);

        File file = lastBackup();
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().startsWith("messages_"));
        // The provider holds a plain ampersand, while the file must hold it escaped.
        assertTrue(xml(file).contains(">Hi &amp; hello</message>"));
        assertTrue(xml(file).contains(">To Bob</message>"));
        // The status label is the message count in brackets followed by the file's modification
        // time in a 12-hour dd/MM/yyyy hh:mm format, so both the count of 2 and the file's time
        // must match.
        assertEquals("(2)" + new SimpleDateFormat("dd/MM/yyyy hh:mm").format(new Date(file.lastModified())),
                text(screen, R.id.tv_backup_status));
        assertEquals(app.getString(R.string.lbl_bckup_completed), sweet().getContentText());
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idling lets the work posted by the confirm click run, so the next dialog exists before
        // its send button is clicked.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_others).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backUpSelectedConversationsWritesOnlyThose() throws Exception {
        // Three rows from two addresses make two conversations; +15551 holds the newest row
        // (1500000003000 beats 1500000002000), and the test expects it in the first place with
        // that row's body.
        sms("+15551", 1, 1500000001000L, "Hi");
        sms("5552", 2, 1500000002000L, "To Bob");
        sms("+15551", 2, 1500000003000L, "Hi Ann");
        MessagesActivity screen = open();
        tap(screen, 1);
        // The picker is only recorded as started for a result, so it is built here from the
        // recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ConversationsActivity picker = Robolectric.buildActivity(ConversationsActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_conversations);
        assertEquals(2, list.getAdapter().getCount());
        View ann = list.getAdapter().getView(0, null, list);
        assertEquals("Hi Ann", text(ann, R.id.tv_message_content));

        // With nothing selected the backup button must refuse with a toast and leave the picker
        // open.
        picker.findViewById(R.id.btn_backup).performClick();
        assertEquals(app.getString(R.string.err_no_conversations), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        ann.findViewById(R.id.cv).performClick();
        picker.findViewById(R.id.btn_backup).performClick();
        // Hands the picker's result code and intent back to the screen as the system would on
        // return.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        String written = xml(lastBackup());
        // Splitting on the opening tag yields one more piece than there are tags, so 3 pieces
        // minus 1 means both +15551 messages and nothing else.
        assertEquals(2, written.split("<message ").length - 1);
        assertFalse(written.contains("To Bob"));
        assertEquals(app.getString(R.string.lbl_bckup_completed), sweet().getContentText());
    }

    @Test
    public void restorePutsTheMessagesInTheProvider() throws Exception {
        // The name follows the messages_ prefix that backups use, so the file appears in the list
        // that pickFirst chooses from.
        write("messages_20240101120000.xml", BACKUP);
        MessagesActivity screen = open();
        tap(screen, 3);
        pickFirst(screen);

        // The provider starts empty here, so all three BACKUP messages must be inserted.
        assertEquals(3, count(SMS));
        // Only one BACKUP message is both sent (type 2) and addressed to +15551, so the first
        // match is that one.
        Cursor cursor = app.getContentResolver().query(SMS, null, "address=? AND type=?", new String[]{"+15551", "2"}, null);
        assertTrue(cursor.moveToFirst());
        // The newline inside the element text must survive parsing and insertion.
        assertEquals("Hi Ann\nsee you", cursor.getString(cursor.getColumnIndex("body")));
        cursor.close();
        assertEquals(app.getString(R.string.lbl_top_messages) + " 3", text(screen, R.id.tv_messages_count));
        assertEquals(app.getString(R.string.lbl_restore_completed), sweet().getContentText());
    }

    @Test
    public void viewListsConversationsAndOpensTheirMessages() throws Exception {
        write("messages_20240101120000.xml", BACKUP);
        MessagesActivity screen = open();
        tap(screen, 4);
        pickFirst(screen);

        // The view option starts the conversation list rather than showing it in place, so it is
        // built from the started intent.
        ViewConversationsActivity conversations = Robolectric.buildActivity(ViewConversationsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = conversations.findViewById(R.id.lv_conversations);
        assertEquals(2, list.getAdapter().getCount());
        View ann = list.getAdapter().getView(0, null, list);
        // The +15551 conversation comes first and shows its latest message, multi-line body
        // included.
        assertEquals("Hi Ann\nsee you", text(ann, R.id.tv_message_content));

        ann.findViewById(R.id.cv).performClick();
        ViewMessagesActivity messages = Robolectric.buildActivity(ViewMessagesActivity.class,
                shadowOf(conversations).getNextStartedActivity()).setup().get();
        ListView thread = messages.findViewById(R.id.lv_messages);
        // The thread holds the received and the sent message to +15551, received first since its
        // date is earlier.
        assertEquals(2, thread.getAdapter().getCount());
        View received = thread.getAdapter().getView(0, null, thread);
        // Received rows are labelled with the address, sent rows with "Me", each followed by " :
        // ".
        assertEquals("+15551 : ", text(received, R.id.tv_message_address));
        assertEquals("Hi & hello", text(received, R.id.tv_message_content));
        assertEquals("Me : ", text(thread.getAdapter().getView(1, null, thread), R.id.tv_message_address));
    }

    @Test
    public void sendToAnotherAppAndDeleteABackup() throws Exception {
        File file = write("messages_20240101120000.xml", BACKUP);
        MessagesActivity screen = open();
        tap(screen, 5);
        pickFirst(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/xml", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Option 6 with the same pick deletes the file just shared.
        tap(screen, 6);
        pickFirst(screen);
        assertFalse(file.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllMessagesEmptiesTheProvider() {
        sms("+15551", 1, 1500000001000L, "Hi");
        sms("5552", 2, 1500000002000L, "To Bob");
        MessagesActivity screen = open();
        tap(screen, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion and the label refresh finish before the checks.
        idle();

        assertEquals(0, count(SMS));
        assertEquals(app.getString(R.string.lbl_top_messages) + " 0", text(screen, R.id.tv_messages_count));
        assertEquals(app.getString(R.string.del_messages_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewersShowNothingForAnEmptyOrForeignFile() throws Exception {
        // Three inputs the viewers must tolerate: an empty file, a messages root with no children,
        // and a root of another kind; each overwrites the same file.
        for (String xml : new String[]{"", "<messages/>", "<calls><call number=\"5551\"/></calls>"}) {
            Intent intent = new Intent(app, ViewConversationsActivity.class)
                    .putExtra("extra_messages_xml_url", write("messages_x.xml", xml).getAbsolutePath());
            ViewConversationsActivity conversations = Robolectric.buildActivity(ViewConversationsActivity.class, intent).setup().get();
            // No adapter is set when nothing is parsed, so the list's adapter stays null.
            assertNull(((ListView) conversations.findViewById(R.id.lv_conversations)).getAdapter());
            // The same intent is reused with a selected address added, so both viewers read the
            // same file.
            ViewMessagesActivity messages = Robolectric.buildActivity(ViewMessagesActivity.class,
                    intent.putExtra("extra_conversations_selected_address", "5551")).setup().get();
            assertNull(((ListView) messages.findViewById(R.id.lv_messages)).getAdapter());
        }
    }
}
