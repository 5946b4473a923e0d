package dev.env.backupmaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dev.env.backupmaster.adapters.AppRestoreListAdapter;
import dev.env.backupmaster.fragments.AppRestoreFragment;
import dev.env.backupmaster.receiver.MyBroadcastReceiver;
import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void backupFolder() {
        Utils.clearInstance();
        folder = new File(tmp.getRoot(), "backups");
        Utils.getInstance(context).setString(Utils.PREF_BACKUP_FOLDER, folder.getPath());
    }

    @Test
    public void installedAppIsBackedUpNotifiedAndOldVersionsPruned() throws Exception {
        File source = apk(tmp.getRoot(), "base.apk", 5000, 0);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.example.notes";
        app.nonLocalizedLabel = "Notes";
        app.sourceDir = app.publicSourceDir = source.getPath();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app.packageName;
        pkg.versionCode = 7;
        pkg.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        long now = System.currentTimeMillis();
        File oldest = apk(folder, "Notes_5.apk", 10, now - 200000);
        File older = apk(folder, "Notes_6.apk", 10, now - 100000);
        File other = apk(folder, "Notes Pro_1.apk", 10, now - 300000);
        Utils.getInstance(context).setBoolean("auto_backup", true);
        Utils.getInstance(context).setBoolean("backup_notify", true);
        Utils.getInstance(context).setString("max_version", "1");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A backup folder setting that names a file: the copy fails, so nothing is announced.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Utils.getInstance(context).setString(Utils.PREF_BACKUP_FOLDER, source.getPath());
        new MyBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        Utils.getInstance(context).setString(Utils.PREF_BACKUP_FOLDER, folder.getPath());

        // The system hands each broadcast to a new instance of the manifest's receiver.
        new MyBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }

        assertEquals(5000, new File(folder, "Notes_7.apk").length());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Notes has been backed up.", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(oldest.exists());
        assertTrue(older.exists());
        assertTrue(other.exists());
    }

    @Test
    public void listShowsNameSizeDateAndIconOfEachApk() throws Exception {
        File notes = apk(folder, "Notes_7.apk", 3000, 1500000000000L);
        apk(folder, "Maps_2.apk", 8000, 1400000000000L);
        apk(folder, "notes.txt", 10, 0);
        ApplicationsActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);

        assertEquals("Apps", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        int row = names(list).indexOf("Notes_7");
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(Formatter.formatFileSize(context, 3000), text(view, R.id.tv_app_size));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(notes.lastModified())), text(view, R.id.tv_app_date));
        assertNotNull(((ImageView) view.findViewById(R.id.img_app_icon)).getDrawable());
    }

    @Test
    public void emptyOrMissingFolderShowsNotFound() throws Exception {
        ApplicationsActivity missing = start();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.lyt_not_found).getVisibility());

        assertTrue(folder.mkdirs());
        apk(folder, "notes.txt", 10, 0);
        ApplicationsActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(0, ((ListView) empty.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void sortByDateSizeAndNameBothWays() throws Exception {
        apk(folder, "b_1.apk", 3000, 1300000000000L);
        apk(folder, "C_1.apk", 1000, 1500000000000L);
        apk(folder, "a_1.apk", 2000, 1400000000000L);
        ApplicationsActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);

        int[] options = {R.id.text_sortdateasc, R.id.text_sortdatedsc, R.id.text_sortsizesmall,
                R.id.text_sortsizelarge, R.id.text_sortnameaz, R.id.text_sortnameza};
        String[][] orders = {{"b_1", "a_1", "C_1"}, {"C_1", "a_1", "b_1"}, {"C_1", "a_1", "b_1"},
                {"b_1", "a_1", "C_1"}, {"a_1", "b_1", "C_1"}, {"C_1", "b_1", "a_1"}};
        for (int i = 0; i < options.length; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_filter);
            ShadowDialog.getLatestDialog().findViewById(options[i]).performClick();
            assertEquals(Arrays.asList(orders[i]), names(list));
        }
    }

    @Test
    public void tapOneApkToInstallShareOrDelete() throws Exception {
        File notes = apk(folder, "Notes_7.apk", 3000, 0);
        ApplicationsActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);

        Intent install = tapAndChoose(activity, list, R.id.lay_restore);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(notes), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        Intent share = tapAndChoose(activity, list, R.id.lay_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(notes), share.getParcelableExtra(Intent.EXTRA_STREAM));

        assertNull(tapAndChoose(activity, list, R.id.lay_delete));
        assertFalse(notes.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void longPressSelectsSeveralForCheckAllRestoreAndDelete() throws Exception {
        apk(folder, "a_1.apk", 10, 0);
        apk(folder, "b_1.apk", 10, 0);
        apk(folder, "c_1.apk", 10, 0);
        ApplicationsActivity activity = start();
        AppRestoreFragment fragment = (AppRestoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = activity.findViewById(R.id.listView);
        List<String> names = names(list);

        longPress(list, 0);
        ActionMode mode = fragment.getActionMode();
        assertEquals("1 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals("3 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_restore, 0);
        List<String> installed = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            installed.add(new File(i.getData().getPath()).getName());
        }
        assertEquals(Arrays.asList("a_1.apk", "b_1.apk", "c_1.apk"), sorted(installed));
        // Back ends the selection; the next one holds only its own rows.
        mode.finish();

        longPress(list, 0);
        shadowOf(list).performItemClick(2);
        mode = fragment.getActionMode();
        assertEquals("2 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals(Arrays.asList(names.get(1)), names(list));
        assertEquals(1, folder.list().length);
        // Check-all starts afresh too: it checks first, then clears.
        longPress(list, 0);
        mode = fragment.getActionMode();
        mode.getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals("1 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_check_all, 0);
        // Selection has ended: a tap opens the options again.
        shadowOf(list).performItemClick(0);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuOpensSettingsAndRemoveAdsAndHomeGoesBack() throws Exception {
        ApplicationsActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(PurchaseDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private ApplicationsActivity start() {
        ApplicationsActivity activity = Robolectric.buildActivity(ApplicationsActivity.class,
                new Intent(context, ApplicationsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent tapAndChoose(ApplicationsActivity activity, ListView list, int option) {
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void longPress(ListView list, int position) {
        // Lets a pending layout run first: the list ignores a touch while its data is changing.
        idle(1);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() / 100 + 2);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AppRestoreListAdapter) list.getAdapter()).getItem(i).getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File apk(File dir, String name, int size, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        if (modified > 0) {
            file.setLastModified(modified);
        }
        return file;
    }
}
