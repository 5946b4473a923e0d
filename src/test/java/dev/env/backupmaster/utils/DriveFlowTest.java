/*
 * Drives CreateFolderActivity and CreateFolderInFolderActivity with intents and checks the result
 * in Utils preferences, in files under filesDir/drive and in toasts. Connecting with type "create"
 * makes the folder and stores its id and an account name; "remove" clears both. The upload
 * activity copies each comma-separated path into the stored folder, and deletes the sources when
 * upload_delete is set. Utils.clearInstance runs before each test.
 */
package dev.env.backupmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.drive.DriveId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utils.clearInstance();
    }

    /**
     * Runs the main looper until the activity finishes, then ends it as the system would; what is
     * still pending then runs after the activity paused.
     */
    private static <T extends Activity> T run(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start().resume();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time, so the loop stops as soon as the activity is finishing or
        // nothing is queued.
        while (!controller.get().isFinishing() && !looper.isIdle()) {
            looper.runOneTask();
        }
        controller.pause().stop().destroy();
        // Work still queued after destroy runs here, after the lifecycle callbacks.
        looper.idle();
        return controller.get();
    }

    private Intent connect(String type, boolean fromSettings) {
        // "create" or "remove" picks the action; the boolean marks whether the connect was started
        // from settings.
        return new Intent(app, CreateFolderActivity.class).putExtra("extra_drive_folder_type", type)
                .putExtra("extra_connect_drive_settings", fromSettings);
    }

    private Intent upload(String path) {
        // The path extra may list several files separated by ", ".
        return new Intent(app, CreateFolderInFolderActivity.class)
                .putExtra("extra_drive_folder_type", "create").putExtra("extra_backup_file_path", path);
    }

    /** The local Drive folder that pref_drive_folder_id names. */
    private File storedFolder() {
        String id = Utils.getInstance(app).getString("pref_drive_folder_id");
        // The decoded id's resource id is a path relative to filesDir/drive; after a connect it is
        // backupmaster/backupmaster.
        return new File(new File(app.getFilesDir(), "drive"), DriveId.decodeFromString(id).getResourceId());
    }

    private File backup(String name, String text) throws Exception {
        // Written into the cache directory as UTF-8 bytes.
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void connectFromSettingsStoresTheNestedFolderAndAccount() {
        CreateFolderActivity activity = run(CreateFolderActivity.class, connect("create", true));

        assertTrue(storedFolder().isDirectory());
        assertEquals(new File(app.getFilesDir(), "drive/backupmaster/backupmaster"), storedFolder());
        assertFalse(Utils.getInstance(app).getString("drive_folder_email").isEmpty());
        // A connect started from settings starts no further activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void screenWithoutFolderConnectsThenUploadsEachFileAndDeletesIt() throws Exception {
        File calls = backup("calllogs_1.xml", "<calls/>");
        File sms = backup("sms_1.xml", "<sms/>");
        Utils.getInstance(app).setBoolean("upload_delete", true);
        CreateFolderActivity activity = run(CreateFolderActivity.class,
                connect("create", false).putExtra("extra_backup_file_path", calls + ", " + sms));

        // The activity that the connect started is run next, with its intent.
        run(CreateFolderInFolderActivity.class, shadowOf(activity).getNextStartedActivity());

        assertArrayEquals("<calls/>".getBytes("UTF-8"), Files.readAllBytes(new File(storedFolder(), "calllogs_1.xml").toPath()));
        assertArrayEquals("<sms/>".getBytes("UTF-8"), Files.readAllBytes(new File(storedFolder(), "sms_1.xml").toPath()));
        // upload_delete is true, so both source files are gone after upload.
        assertFalse(calls.exists() || sms.exists());
        assertEquals("Backup uploaded to Google Drive", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeForgetsAccountAndFolderWithoutCreatingOne() {
        Utils.getInstance(app).setString("drive_folder_email", "local account");
        Utils.getInstance(app).setString("pref_drive_folder_id", "DriveId:/backupmaster");

        run(CreateFolderActivity.class, connect("remove", true));

        assertEquals("", Utils.getInstance(app).getString("drive_folder_email"));
        assertEquals("", Utils.getInstance(app).getString("pref_drive_folder_id"));
        assertFalse(new File(app.getFilesDir(), "drive").exists());
    }

    @Test
    public void uploadTellsWhatItCouldNotSend() throws Exception {
        // A receiver may start the upload before any Drive folder exists.
        assertTrue(run(CreateFolderInFolderActivity.class, upload("/nowhere/a.xml")).isFinishing());
        // The toast says there is no folder, and the activity finishes without uploading.
        assertEquals("No Google Drive folder to upload to", ShadowToast.getTextOfLatestToast());

        run(CreateFolderActivity.class, connect("create", true));
        File kept = backup("contacts_1.vcf", "BEGIN:VCARD");
        // One existing file and one path that was never created.
        run(CreateFolderInFolderActivity.class, upload(kept + ", " + new File(app.getCacheDir(), "gone.xml")));

        // The toast names only the file that could not be read.
        assertEquals("Could not upload gone.xml", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storedFolder(), "contacts_1.vcf").isFile());
        // upload_delete was never set in this test, so the uploaded source is kept.
        assertTrue(kept.exists());
    }
}
