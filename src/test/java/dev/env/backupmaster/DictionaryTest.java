/*
 * Drives the user-dictionary screen under Robolectric: backing the dictionary up to XML, restoring
 * words from a backup, viewing one, sending and deleting a backup, and removing every word. Words
 * are seeded into the UserDictionary provider for the backup and delete-all tests. Restore, view
 * and send start from the XML constant written into the backup folder. The screen is opened
 * through open(), whose extras carry a count of "2" and an optional last-backup path. Results are
 * read back from the provider, the parsed backup file, preferences, toasts and screen text.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.UserDictionary.Words;
import android.widget.ListView;
import android.widget.TextView;

import dev.env.backupmaster.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends BackupScreenTest {

    /**
     * Positions used on this list are 0 back up, 1 restore, 3 view, 4 send, 5 delete a backup and
     * 6 delete all words.
     */
    private static final int OPTIONS = R.id.lv_dictionary_options;
    /**
     * Two word elements that carry provider columns as attributes, each with an empty locale;
     * restoring them yields the rows hello|250 and world|100.
     */
    private static final String XML = "<words><word _id=\"1\" word=\"hello\" appid=\"0\" frequency=\"250\" locale=\"\" />"
            + "<word _id=\"2\" word=\"world\" appid=\"0\" frequency=\"100\" locale=\"\" /></words>";

    /**
     * Passing null sends an empty last-backup extra; the count extra is "2" in every test,
     * matching the two words of both the seed and the constant.
     */
    private DictionaryActivity open(File lastBackup) {
        Intent intent = new Intent(app, DictionaryActivity.class).putExtra("extra_dictionary_count", "2")
                .putExtra("extra_dictionary_last_backup", lastBackup == null ? "" : lastBackup.getPath());
        return Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
    }

    private void seed() {
        // Both seeded words have locale en_US, unlike the constant, so the backup test can see
        // that the locale column was written.
        insert(Words.CONTENT_URI, Words.WORD, "hello", Words.APP_ID, 0, Words.FREQUENCY, 250, Words.LOCALE, "en_US");
        insert(Words.CONTENT_URI, Words.WORD, "world", Words.APP_ID, 0, Words.FREQUENCY, 100, Words.LOCALE, "en_US");
    }

    @Test
    public void backupWritesEveryWord() throws Exception {
        seed();
        // As after a scheduled backup, which leaves the service flag on.
        Utils.getInstance(app).setBoolean("pref_service_dialog", true);
        DictionaryActivity activity = open(null);
        tap(activity, OPTIONS, 0);

        File backup = new File(Utils.getInstance(app).getString("pref_dictionary_lastbackup_url"));
        assertEquals(folder, backup.getParentFile());
        assertTrue(backup.getName().matches("dictionary_\\d{14}\\.xml"));
        // Parses the written file with the JDK's DOM parser and counts its word elements, one per
        // seeded row.
        NodeList words = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(backup).getElementsByTagName("word");
        assertEquals(2, words.getLength());
        assertEquals("world", ((Element) words.item(1)).getAttribute("word"));
        assertEquals("en_US", ((Element) words.item(1)).getAttribute("locale"));
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(2)"));
        assertEquals(app.getString(R.string.lbl_bckup_completed), alert());
    }

    @Test
    public void restoreInsertsTheWordsOfABackup() throws Exception {
        File backup = write("dictionary_20200101000000.xml", XML);
        DictionaryActivity activity = open(null);
        // A file of another backup's shape, or damaged, is refused with a message.
        for (String bad : new String[]{"<bookmarks><bookmark title=\"T\" /></bookmarks>", "<words></word>"}) {
            tap(activity, OPTIONS, 1);
            pick(activity, write("dictionary_20200102000000.xml", bad).getPath());
            // Neither refused file adds a word to the provider.
            assertEquals(0, count(Words.CONTENT_URI));
        }
        // Each refused file shows one toast, so the two attempts give a toast count of 2. The text
        // starts with the error string formatted with an empty argument.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_somethingwentwrong, "")));

        tap(activity, OPTIONS, 1);
        // The picker intent restricts the listed files to names starting with dictionary_.
        assertEquals("dictionary_", pick(activity, backup.getPath()).getStringExtra("extra_file_name_starts"));

        List<String> rows = new ArrayList<>();
        // getString on the integer frequency column returns its decimal text, so each row reads as
        // word|frequency, in insertion order.
        Cursor cursor = app.getContentResolver().query(Words.CONTENT_URI, new String[]{Words.WORD, Words.FREQUENCY}, null, null, null);
        while (cursor.moveToNext())
            rows.add(cursor.getString(0) + "|" + cursor.getString(1));
        cursor.close();
        assertEquals(Arrays.asList("hello|250", "world|100"), rows);
        assertEquals(app.getString(R.string.lbl_restore_completed), alert());
        // After the restore, the count label is the label followed by the two restored words.
        assertEquals(app.getString(R.string.lbl_top_dictionary) + "2", text(activity, R.id.tv_dictionary_count));
    }

    @Test
    public void viewListsTheWordsOfABackup() throws Exception {
        File backup = write("dictionary_20200101000000.xml", XML);
        DictionaryActivity activity = open(null);
        tap(activity, OPTIONS, 3);
        pick(activity, backup.getPath());

        Intent view = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(ViewDictionaryActivity.class, view).setup().get().findViewById(R.id.lv_dictionary);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the list is the file's second element, world.
        TextView word = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_dictionary_word);
        assertEquals("world", word.getText().toString());
    }

    @Test
    public void sendsABackupAndDeletesIt() throws Exception {
        File backup = write("dictionary_20200101000000.xml", XML);
        Utils.getInstance(app).setString("pref_dictionary_lastbackup_url", backup.getPath());
        // Passing the file as the last backup makes the status start with the count extra, "(2)".
        DictionaryActivity activity = open(backup);
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(2)"));

        tap(activity, OPTIONS, 4);
        pick(activity, backup.getPath());
        // Choice 1 of the send chooser shares the file Uri in EXTRA_STREAM.
        Intent send = choose(activity, 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(activity, OPTIONS, 5);
        pick(activity, backup.getPath());
        assertFalse(backup.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
        // Deleting the backup also clears the last-backup preference.
        assertEquals("", Utils.getInstance(app).getString("pref_dictionary_lastbackup_url"));
    }

    @Test
    public void deleteAllRemovesEveryWordAfterConfirming() {
        seed();
        DictionaryActivity activity = open(null);
        tap(activity, OPTIONS, 6);
        // Only after confirmation is the provider emptied, followed by the success toast and a
        // count label of "0".
        confirm();
        assertEquals(0, count(Words.CONTENT_URI));
        assertEquals(app.getString(R.string.del_dictionary_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.lbl_top_dictionary) + "0", text(activity, R.id.tv_dictionary_count));
    }

    @Test
    public void withoutBackupsViewingOnlyShowsAToast() {
        DictionaryActivity activity = open(null);
        tap(activity, OPTIONS, 3);
        // With no backup file written, the view option ends in the no-backups toast.
        pick(activity, "");
        assertEquals(app.getString(R.string.err_no_backups), ShadowToast.getTextOfLatestToast());
    }
}
