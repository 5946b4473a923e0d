/*
 * Tests the bookmarks screen against the shared fake providers. Backup writes an XML file into the
 * backup folder and records it in a preference. Restore inserts a picked file into the browser or
 * Chrome provider, view opens a list whose rows launch URLs, send and delete act on a picked file,
 * and delete all clears the browser bookmarks after a confirmation. Each test opens the activity
 * with count and last-backup extras, taps an option row by position and answers the picker with
 * pick.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;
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
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends BackupScreenTest {

    /**
     * Rows tapped here by position: 0 backup, 1 restore, 3 restore into Chrome, 4 view, 5 send, 6
     * delete one, 7 delete all.
     */
    private static final int OPTIONS = R.id.lv_bookmarks_options;
    /**
     * Chrome bookmarks URI that backup reads once pref_chrome_bookmarks is set.
     */
    private static final Uri CHROME = Uri.parse("content://com.android.chrome.browser/bookmarks");
    /**
     * Two bookmarks, used as a ready-made backup file for restore, view and send.
     */
    private static final String XML = "<bookmarks><bookmark title=\"Example\" url=\"http://example.com/\" />"
            + "<bookmark title=\"Docs\" url=\"http://docs.example.com/\" /></bookmarks>";

    /**
     * A null lastBackup is passed as an empty string; the count extra is always "2".
     */
    private BookmarksActivity open(File lastBackup) {
        Intent intent = new Intent(app, BookmarksActivity.class).putExtra("extra_bookmarks_count", "2")
                .putExtra("extra_bookmarks_last_backup", lastBackup == null ? "" : lastBackup.getPath());
        return Robolectric.buildActivity(BookmarksActivity.class, intent).setup().get();
    }

    /** The titles and urls of uri's rows. */
    private List<String> rows(Uri uri, String selection) {
        List<String> rows = new ArrayList<>();
        // selection narrows the rows, as "bookmark = 1" does to skip history rows; each row
        // becomes "title|url", kept in cursor order.
        Cursor cursor = app.getContentResolver().query(uri, new String[]{"title", "url"}, selection, null, null);
        while (cursor.moveToNext())
            rows.add(cursor.getString(0) + "|" + cursor.getString(1));
        cursor.close();
        return rows;
    }

    /** Backs up and returns the titles in the file. */
    private List<String> backup(BookmarksActivity activity) throws Exception {
        tap(activity, OPTIONS, 0);
        // The backup path is read from the preference that the screen writes after a successful
        // backup.
        File backup = new File(Utils.getInstance(app).getString("pref_bookmarks_lastbackup_url"));
        assertEquals(folder, backup.getParentFile());
        // The name is bookmarks_ followed by exactly 14 digits and .xml.
        assertTrue(backup.getName().matches("bookmarks_\\d{14}\\.xml"));
        // Parses the file as XML and collects the title attribute of each bookmark element in
        // document order.
        NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(backup).getElementsByTagName("bookmark");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++)
            titles.add(((Element) rows.item(i)).getAttribute("title"));
        return titles;
    }

    @Test
    public void backupReadsTheBrowserOrChromePerSetting() throws Exception {
        insert(Browser.BOOKMARKS_URI, "title", "Example", "url", "http://example.com/", "bookmark", 1);
        // A row with bookmark 0 is history and must be left out of the backup.
        insert(Browser.BOOKMARKS_URI, "title", "Visited", "url", "http://visited.example.com/", "bookmark", 0);
        insert(CHROME, "title", "Docs", "url", "http://docs.example.com/", "bookmark", 1);
        // As after a scheduled backup, which leaves the service flag on.
        Utils.getInstance(app).setBoolean("pref_service_dialog", true);
        BookmarksActivity activity = open(null);

        // Only the browser row with bookmark = 1 is backed up; the Chrome row is ignored while the
        // setting is off.
        assertEquals(Collections.singletonList("Example"), backup(activity));
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(1)"));
        assertEquals(app.getString(R.string.lbl_bckup_completed), alert());
        // Turning on the Chrome setting switches the source, so the second backup holds only Docs.
        Utils.getInstance(app).setBoolean("pref_chrome_bookmarks", true);
        assertEquals(Collections.singletonList("Docs"), backup(activity));
    }

    @Test
    public void restoreInsertsTheBackupIntoTheBrowserOrChrome() throws Exception {
        File backup = write("bookmarks_20200101000000.xml", XML);
        List<String> expected = Arrays.asList("Example|http://example.com/", "Docs|http://docs.example.com/");
        BookmarksActivity activity = open(null);
        // A file of another backup's shape, or damaged, is refused with a message.
        for (String bad : new String[]{"<words><word word=\"hello\" /></words>", "<bookmarks></bookmark>"}) {
            // Each bad file goes through restore and must leave the browser provider empty; both
            // are written under the same name, the second overwriting the first.
            tap(activity, OPTIONS, 1);
            pick(activity, write("bookmarks_20200102000000.xml", bad).getPath());
            assertEquals(0, count(Browser.BOOKMARKS_URI));
        }
        // One toast per refused file, and none from any other step.
        assertEquals(2, ShadowToast.shownToastCount());
        // Formatting error_somethingwentwrong with an empty argument yields the fixed start of the
        // message, so the check ignores whatever detail follows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_somethingwentwrong, "")));

        tap(activity, OPTIONS, 1);
        // The screen asks the picker to show only files starting with bookmarks_.
        assertEquals("bookmarks_", pick(activity, backup.getPath()).getStringExtra("extra_file_name_starts"));
        // Restored rows are real bookmarks (bookmark = 1), in the order they appear in the file.
        assertEquals(expected, rows(Browser.BOOKMARKS_URI, "bookmark = 1"));
        assertEquals(app.getString(R.string.lbl_restore_completed), alert());
        // The count label is refreshed to the two restored bookmarks.
        assertEquals(app.getString(R.string.lbl_top_bookmarks) + "2", text(activity, R.id.tv_bookmarks_count));

        // Option 3 restores the same file into Chrome's provider, where the rows are stored under
        // parentId 3.
        tap(activity, OPTIONS, 3);
        pick(activity, backup.getPath());
        assertEquals(expected, rows(Uri.parse("content://com.android.chrome.ChromeBrowserProvider/bookmarks"), "parentId = 3"));
    }

    @Test
    public void viewListsTheBackupAndATapOpensTheUrl() throws Exception {
        File backup = write("bookmarks_20200101000000.xml", XML);
        BookmarksActivity activity = open(null);
        tap(activity, OPTIONS, 4);
        pick(activity, backup.getPath());

        // Robolectric does not launch started activities, so the viewer is built by hand from the
        // intent that view started.
        Intent view = shadowOf(activity).getNextStartedActivity();
        ViewBookmarksActivity viewer = Robolectric.buildActivity(ViewBookmarksActivity.class, view).setup().get();
        ListView list = viewer.findViewById(R.id.lv_bookmarks);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_bookmark_title);
        assertEquals("Docs", title.getText().toString());
        // Clicking the card of row 1 must start ACTION_VIEW with that row's URL.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cv).performClick();
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://docs.example.com/", open.getDataString());
        // No app here can open it: a message instead of a crash.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // screen has to catch that and show a toast.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cv).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_somethingwentwrong, "")));
        // Without the bookmarks text or its bookmarks object, the list stays empty.
        for (String json : new String[]{null, "{}"})
            assertEquals(null, ((ListView) Robolectric.buildActivity(ViewBookmarksActivity.class, new Intent()
                    .putExtra("extra_bookmarks_xml", json)).setup().get().findViewById(R.id.lv_bookmarks)).getAdapter());
    }

    @Test
    public void sendsABackupAndDeletesIt() throws Exception {
        File backup = write("bookmarks_20200101000000.xml", XML);
        // The preference and the last-backup extra both name this file, as if a backup had already
        // been made.
        Utils.getInstance(app).setString("pref_bookmarks_lastbackup_url", backup.getPath());
        BookmarksActivity activity = open(backup);
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(2)"));

        tap(activity, OPTIONS, 5);
        pick(activity, backup.getPath());
        // Item 1 of the choice is the share path: an ACTION_SEND carrying the file's URI.
        Intent send = choose(activity, 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Option 6 deletes the picked file itself.
        tap(activity, OPTIONS, 6);
        pick(activity, backup.getPath());
        assertFalse(backup.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
        // Deleting the file recorded as the last backup resets that preference to "".
        assertEquals("", Utils.getInstance(app).getString("pref_bookmarks_lastbackup_url"));
    }

    @Test
    public void deleteAllRemovesEveryBookmarkOnceAfterConfirming() {
        // Three bookmarks, so a single delete-all call has to clear more than one row.
        for (int i = 0; i < 3; i++)
            insert(Browser.BOOKMARKS_URI, "title", "T" + i, "url", "http://example.com/" + i, "bookmark", 1);
        BookmarksActivity activity = open(null);
        tap(activity, OPTIONS, 7);
        // Nothing is deleted until the positive button is clicked.
        confirm();
        assertEquals(0, count(Browser.BOOKMARKS_URI));
        // Exactly one toast, so the deletion reports once and not once per row.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.del_bookmarks_success), ShadowToast.getTextOfLatestToast());
        // The count label drops to 0.
        assertEquals(app.getString(R.string.lbl_top_bookmarks) + "0", text(activity, R.id.tv_bookmarks_count));
    }

    @Test
    public void withoutBackupsViewingOnlyShowsAToast() {
        BookmarksActivity activity = open(null);
        tap(activity, OPTIONS, 4);
        // An empty path is what the picker returns when it finds no backup; the screen then only
        // shows err_no_backups.
        pick(activity, "");
        assertEquals(app.getString(R.string.err_no_backups), ShadowToast.getTextOfLatestToast());
    }
}
