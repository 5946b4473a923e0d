/*
 * Robolectric tests of the settings screens, SettingsActivity and ScheduledSettingsActivity, whose
 * PreferenceFragment sits in content_frame and is driven by tapping preference rows and picking
 * list entries. The tests check the values stored through Utils, preference summaries and enabled
 * states, and the alarms held by AlarmManager, which alarmFor finds by receiver class and request
 * code 1. Screens opened from the settings are built from the recorded intent, and their results
 * are forwarded with receiveResult or, for the Drive screens, run to completion by run(). List
 * changes take effect only after a 500 ms delay, so pick() advances the main looper's clock by
 * that much.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.android.providers.SystemDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import dev.env.backupmaster.receiver.CalendarReceiver;
import dev.env.backupmaster.receiver.CallReceiver;
import dev.env.backupmaster.receiver.ContactReceiver;
import dev.env.backupmaster.receiver.RemindReceiver;
import dev.env.backupmaster.receiver.SmsReceiver;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.SettingsFileDialog;
import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The application of the current test; it backs both the Utils instance and the system
     * services queried below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Utils utils;

    @Before
    public void freshPrefs() {
        // The shared instance is dropped first so getInstance builds one against this test's
        // application instead of reusing an earlier one.
        Utils.clearInstance();
        utils = Utils.getInstance(context);
    }

    private static PreferenceFragment screenOf(Activity activity) {
        // The cast fails if the fragment in content_frame is not a PreferenceFragment.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A tap on the row of the preference. */
    private static void tap(PreferenceFragment screen, String key) {
        // performClick with the screen is the path a real row tap takes, opening the dialog of a
        // list or toggling a switch.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
    }

    /** Opens the list's dialog, picks the entry of value and waits out the screens' 500 ms delay. */
    private static void pick(PreferenceFragment screen, String key, String value) {
        tap(screen, key);
        // The index of value among the list's entry values; a value not in the list gives -1.
        int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(index);
        // The list posts its dismiss to the dialog's window, which no screen shows here.
        dialog.dismiss();
        // Running the queued messages first, then moving the clock 500 ms, lets the delayed
        // reaction to the change fire before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The alarm held for receiver under request code 1, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // An alarm matches only if its request code is 1 and its intent targets the receiver
            // class; the first match is returned.
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            if (pending.getRequestCode() == 1 && receiver.getName().equals(pending.getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private static long daysAhead(ShadowAlarmManager.ScheduledAlarm alarm) {
        // One minute is added before truncating to whole days, so a trigger set N days ahead, now
        // a few milliseconds closer, still counts as N; e.g. 15 days minus 20 ms plus 60000 ms
        // truncates to 15.
        return TimeUnit.MILLISECONDS.toDays(alarm.triggerAtTime - System.currentTimeMillis() + 60000);
    }

    /** Runs a Drive screen until it finishes, then ends it as the system would. */
    private static void run(Intent intent) {
        ActivityController<CreateFolderActivity> controller = Robolectric.buildActivity(CreateFolderActivity.class, intent).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one by one and stops as soon as the activity is finishing or
        // nothing is queued.
        while (!controller.get().isFinishing() && !looper.isIdle()) {
            looper.runOneTask();
        }
        // Ending the activity and idling again lets teardown work and any result posted on finish
        // run.
        controller.pause().stop().destroy();
        looper.idle();
    }

    @Test
    public void chosenFolderIsStoredAndTakesTheNextBackup() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment screen = screenOf(settings);
        // The folder row opens a file picker whose START_PATH extra gives its start folder; a
        // subfolder "mine" is made there so the picker has a row to choose.
        tap(screen, "backup_path");
        Intent open = shadowOf(settings).getNextStartedActivity();
        File folder = new File(open.getStringExtra("START_PATH"), "mine");
        assertTrue(folder.mkdirs());

        SettingsFileDialog dialog = Robolectric.buildActivity(SettingsFileDialog.class, open).setup().get();
        ListView list = dialog.findViewById(R.id.lv_files);
        // Clicks the row whose text contains "mine".
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("mine"));
        dialog.findViewById(R.id.btn_select).performClick();
        // Forwards the picker's result so the settings screen stores and shows the chosen path.
        shadowOf(settings).receiveResult(open, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        assertEquals(folder.getAbsolutePath(), utils.getString(Utils.PREF_BACKUP_FOLDER));
        assertEquals(folder.getAbsolutePath(), screen.findPreference("backup_path").getSummary());

        // the next scheduled backup goes there
        Robolectric.setupContentProvider(SystemDataProvider.class, "sms");
        ContentValues sms = new ContentValues();
        sms.put("address", "555");
        sms.put("body", "hi");
        context.getContentResolver().insert(Uri.parse("content://sms/"), sms);
        // AsyncTask work then runs inline on the calling thread, so the receiver's backup
        // completes during onReceive.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        utils.setString("regular_sms", "0");
        // The receiver is invoked directly, as its alarm would when it fires.
        new SmsReceiver().onReceive(context, new Intent(context, SmsReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The folder was just created, so its one entry is the backup file.
        assertTrue(folder.list()[0].startsWith("messages_"));
    }

    @Test
    public void reminderSwitchSetsAndCancelsTheAlarm() {
        PreferenceFragment screen = screenOf(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        // The first tap turns the reminder off, so it starts enabled; the second turns it back on.
        tap(screen, "remind_backup");
        assertFalse(utils.getBoolean("remind_backup"));
        tap(screen, "remind_backup");
        assertTrue(utils.getBoolean("remind_backup"));
        // Enabling stores a 19-character reminder date and an alarm for RemindReceiver 15 days
        // ahead.
        assertEquals(19, utils.getString(Utils.PREF_REMIND_DATE).length());
        assertEquals(15, daysAhead(alarmFor(RemindReceiver.class)));

        // Switching off again must cancel that alarm.
        tap(screen, "remind_backup");
        assertNull(alarmFor(RemindReceiver.class));
    }

    @Test
    public void languageIsAppliedAndAnsweredToMain() {
        Intent fromMain = new Intent(context, SettingsActivity.class).putExtra(Utils.EXTRA_IS_FROM_MAIN, true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, fromMain).setup();
        SettingsActivity first = settings.get();

        pick(screenOf(first), "language", "fr");
        assertEquals("fr", utils.getString("language"));
        assertEquals("fr", context.getResources().getConfiguration().locale.getLanguage());
        // Changing the language recreates the activity, so the controller now holds a new
        // instance.
        assertNotSame(first, settings.get());

        settings.get().onBackPressed();
        assertTrue(settings.get().isFinishing());
        // Opened from the main screen, the settings answer RESULT_OK on back.
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
    }

    @Test
    public void scheduleListsArmTheirReceiverAndOffCancelsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // max_version lives on the main settings screen, max_backup on the schedule screen; both
        // are checked after the second screen opens.
        pick(screenOf(settings), "max_version", "2");
        tap(screenOf(settings), "schedule_settings");
        Intent open = shadowOf(settings).getNextStartedActivity();
        ActivityController<ScheduledSettingsActivity> screen = Robolectric.buildActivity(ScheduledSettingsActivity.class, open).setup();
        PreferenceFragment schedule = screenOf(screen.get());
        pick(schedule, "max_backup", "3");
        assertEquals("2", utils.getString("max_version"));
        assertEquals("3", utils.getString("max_backup"));

        // Each row holds a schedule list key, the receiver it arms and the preference that takes
        // its date.
        Object[][] lists = {{"regular_sms", SmsReceiver.class, "pref_regular_sms_date"},
                {"regular_call", CallReceiver.class, "pref_regular_callog_date"},
                {"regular_contact", ContactReceiver.class, "pref_regular_contact_date"},
                {"regular_calendar", CalendarReceiver.class, "pref_regular_cal_date"}};
        for (Object[] list : lists) {
            // Picking "2" stores a 19-character date and arms the receiver 7 days ahead; picking
            // "5" is stored and leaves no alarm for that receiver.
            pick(schedule, (String) list[0], "2");
            assertEquals(19, utils.getString((String) list[2]).length());
            assertEquals(7, daysAhead(alarmFor((Class<?>) list[1])));
            pick(schedule, (String) list[0], "5");
            assertEquals("5", utils.getString((String) list[0]));
            assertNull(alarmFor((Class<?>) list[1]));
        }

        // a change, then the screen is left before the 500 ms delay ends
        tap(schedule, "regular_call");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(7, daysAhead(alarmFor(CallReceiver.class)));
    }

    @Test
    public void driveConnectsShowsTheAccountAndRemovesIt() {
        ActivityController<ScheduledSettingsActivity> controller = Robolectric.buildActivity(ScheduledSettingsActivity.class).setup();
        PreferenceFragment schedule = screenOf(controller.get());
        Preference remove = schedule.findPreference("remove_account");
        // With no account connected, the remove row starts disabled.
        assertFalse(remove.isEnabled());

        tap(schedule, "upload_drive");
        Intent connect = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The Drive row starts the connect screen for a result with extra_connect_drive_settings
        // set.
        assertTrue(connect.getBooleanExtra("extra_connect_drive_settings", false));
        run(connect);
        // Pausing and resuming makes the screen read the stored account again, which enables the
        // remove row and fills its summary.
        controller.pause().resume();
        String account = utils.getString("drive_folder_email");
        assertFalse(account.isEmpty());
        assertTrue(remove.isEnabled());
        assertEquals(context.getString(R.string.lbl_remove_acc_summary, account), remove.getSummary());
        tap(schedule, "upload_wifi");
        tap(schedule, "upload_delete");
        assertTrue(utils.getBoolean("upload_drive") && utils.getBoolean("upload_wifi") && utils.getBoolean("upload_delete"));

        // Removing the account clears the stored address, disables the row and turns Drive upload
        // off.
        tap(schedule, "remove_account");
        run(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().resume();
        assertEquals("", utils.getString("drive_folder_email"));
        assertFalse(remove.isEnabled());
        assertFalse(utils.getBoolean("upload_drive"));
    }
}
