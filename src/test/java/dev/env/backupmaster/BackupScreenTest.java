/*
 * Base class for Robolectric tests of the backup screens. Before each test it resets the Utils
 * singleton and registers SystemDataProvider under each of its authorities. It also makes
 * AsyncTask work run inline and points the backup folder preference at a fresh temporary folder.
 * Subclasses seed providers with insert, drive a screen with tap, and answer its file picker with
 * pick or pickFirst. They then read results through text, alert, confirm and choose. The tap,
 * pick, pickFirst and confirm helpers end by idling the main looper, so posted UI work has run
 * before a test asserts.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.SystemDataProvider;

import dev.env.backupmaster.utils.FileDialog;
import dev.env.backupmaster.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the backup and restore tests share: providers, backup folder, taps and answers. */
public abstract class BackupScreenTest {

    /**
     * TemporaryFolder makes a new folder for each test and deletes it afterwards, so backups
     * written in one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application, used as the context for providers, preferences and string
     * lookups.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backup folder of the current test; setUpScreen creates it and stores it in the preferences,
     * so screens save into it and list from it.
     */
    protected File folder;

    @Before
    public void setUpScreen() throws Exception {
        // Done first, so the getInstance call at the end of this method starts from this test's
        // application and not from an instance left by an earlier test.
        Utils.clearInstance();
        // One provider class is registered under every listed authority, so browser, Chrome and
        // calendar URIs all resolve in the test.
        for (String authority : SystemDataProvider.AUTHORITIES)
            Robolectric.setupContentProvider(SystemDataProvider.class, authority);
        // With the inline executor, an AsyncTask's background work runs on the calling thread when
        // executed; what it posts back to the main looper runs on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        folder = tmp.newFolder();
        // The screens read the backup folder from this preference, so their files land in folder.
        Utils.getInstance(app).setString(Utils.PREF_BACKUP_FOLDER, folder.getPath());
    }

    /**
     * Arguments alternate column name and value: insert(uri, "title", "Docs", "bookmark", 1)
     * stores title "Docs" and bookmark "1". Each value is stored as its String.valueOf text, and
     * an odd count of arguments throws on the last name.
     */
    protected void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        app.getContentResolver().insert(uri, values);
    }

    /**
     * Counts every row of uri, querying with no projection or selection; a null cursor would throw
     * here.
     */
    protected int count(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Creates or overwrites name inside the test's backup folder, so tests can plant backups for
     * restore, view or delete.
     */
    protected File write(String name, String content) throws Exception {
        File file = new File(folder, name);
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
        return file;
    }

    /**
     * Runs the main-looper tasks due within the next second of paused-looper time, such as the
     * callbacks that show completion alerts.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds row option of the options list through its adapter and clicks that row's R.id.cv
     * view, so the row's handler runs even though the list was never laid out.
     */
    protected static void tap(Activity activity, int list, int option) {
        ListView options = activity.findViewById(list);
        options.getAdapter().getView(option, null, options).findViewById(R.id.cv).performClick();
        idle();
    }

    /** Answers the file picker the last tap opened with path ("" when it found no backup). */
    protected static Intent pick(Activity activity, String path) {
        // Takes the activity the tap started for a result, which throws if none was started, and
        // feeds back RESULT_OK with RESULT_PATH as the picker would.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", path));
        idle();
        // Returned so tests can check the extras the screen gave the picker.
        return picker;
    }

    /** Runs the file picker the last tap opened, taps its first file (if any) and hands its result back. */
    protected static void pickFirst(Activity activity) {
        // Unlike pick, this builds and runs the real FileDialog with the intent the screen sent.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        FileDialog picker = Robolectric.buildActivity(FileDialog.class, asked.intent).setup().get();
        // If FileDialog has already finished during setup, no row is clicked and the result it set
        // is passed back unchanged.
        if (!picker.isFinishing()) {
            ((ListView) picker.findViewById(R.id.lv_files)).performItemClick(null, 0, 0);
        }
        // The screen receives exactly the result code and intent that FileDialog produced.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the completion alert on top. */
    protected static String alert() {
        // Uses the SweetAlert library's content_text id, so it only works while a SweetAlert
        // dialog is the newest one shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /**
     * The latest dialog must be a support AlertDialog; idling afterwards lets the confirmed work
     * finish.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an entry of the Drive / other apps choice and returns what it started. */
    protected static Intent choose(Activity activity, int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // item serves as both position and id of the click; the result is read without idling and
        // is null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
