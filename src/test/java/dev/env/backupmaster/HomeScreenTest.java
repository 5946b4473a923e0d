/*
 * Drives the app from its launcher: SplashActivity hands over to MainActivity, whose grid of
 * category tiles shows provider counts, opens each backup screen with its extras and recounts
 * after a return. Every test goes through launch(), which also fixes the data partition's size so
 * the storage panel shows known numbers. Other tests cover the tutorial overlay, the Back flow
 * that asks for a rating or an exit confirmation through screens started for result, and the
 * options menu. tile() builds a fresh view from the grid's adapter for each read or click.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends BackupScreenTest {

    private static final Uri SMS = Uri.parse("content://sms/");

    /** Starts the app at its launcher and follows the splash to MainActivity. */
    private ActivityController<MainActivity> launch() throws InterruptedException {
        // A data partition of 1000 blocks of 4096 bytes, 250 of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        // Polls the splash every 100 ms, up to 50 times (about five seconds), for the activity it
        // starts. MainActivity is then built from that intent, so it gets the splash's extras.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /**
     * Clicks and text reads go to this freshly built view, not to one attached on screen.
     */
    private static View tile(Activity main, int position) {
        GridView grid = main.findViewById(R.id.gv_category);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String tileCount(Activity main, int position) {
        return ((TextView) tile(main, position).findViewById(R.id.tv_category_count)).getText().toString();
    }

    /**
     * Returns the activity the tile's icon started, or null when the tile starts nothing.
     */
    private static Intent tap(Activity main, int position) {
        tile(main, position).findViewById(R.id.iv_category).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheCountsOfWhatTheProvidersHold() throws Exception {
        insert(CallLog.Calls.CONTENT_URI, "number", "5551", "type", 1);
        insert(CallLog.Calls.CONTENT_URI, "number", "5552", "type", 2);
        insert(SMS, "address", "5551", "body", "hi");
        insert(ContactsContract.Contacts.CONTENT_URI, "display_name", "Ann");
        insert(CalendarContract.Events.CONTENT_URI, "calendar_id", 1, "title", "Dentist");
        // As on today's phones, neither the browser's nor Chrome's bookmarks provider is there.
        ShadowContentResolver.registerProviderInternal("browser", null);
        ShadowContentResolver.registerProviderInternal("com.android.chrome.browser", null);

        MainActivity main = launch().get();

        // Positions 0 to 4 are calendar, apps, messages, contacts and call logs; the seeded
        // providers show their row counts, so the two call rows give "(2)".
        assertEquals("(1)", tileCount(main, 0));
        assertEquals("(1)", tileCount(main, 1));
        assertEquals("(1)", tileCount(main, 2));
        assertEquals("(1)", tileCount(main, 3));
        assertEquals("(2)", tileCount(main, 4));
        // With both bookmark providers unregistered, the bookmarks tile at position 6 shows "(0)".
        assertEquals("(0)", tileCount(main, 6));
        assertEquals("(5)", tileCount(main, 7));
    }

    @Test
    public void eachTileOpensItsScreenWithItsExtras() throws Exception {
        Utils.getInstance(app).setString("pref_calllogs_lastbackup_url", "/backups/calllogs_1.xml");
        MainActivity main = launch().get();
        // Indexed by tile position. A null entry means the tile starts no activity: the dictionary
        // and bookmarks tiles show the error toasts checked below instead.
        Class<?>[] screens = {CalendarsActivity.class, ApplicationsActivity.class, MessagesActivity.class,
                ContactsActivity.class, CallLogsActivity.class, null, null, ListViewAdvAcitivity.class, RatingActivity.class};
        // The value each tile stores in pref_menu_clicked; positions 7 and 8 are not checked.
        String[] tags = {"pref_menu_calendar", "pref_menu_apps", "messages", "pref_menu_contacts", "calllogs",
                "pref_menu_dictionary", "pref_menu_bookmarks", null, null};
        for (int position = 0; position < 9; position++) {
            Intent opened = tap(main, position);
            if (screens[position] == null) {
                assertNull(opened);
            } else {
                assertEquals(screens[position].getName(), opened.getComponent().getClassName());
            }
            if (tags[position] != null) {
                assertEquals(tags[position], Utils.getInstance(app).getString("pref_menu_clicked"));
            }
            if (position == 4) {
                // No calls are seeded, so the count extra is "0", and the last-backup extra is the
                // path set in the preference above.
                assertEquals("0", opened.getStringExtra("extra_calllogs_count"));
                assertEquals("/backups/calllogs_1.xml", opened.getStringExtra("extra_calllogs_last_backup"));
            }
            if (position == 3) {
                // With no contacts backup recorded, this extra carries the never-backed-up label
                // instead of a path.
                assertEquals(app.getString(R.string.lbl_top_neverbackup), opened.getStringExtra("extra_contacts_last_backup"));
            }
            if (position == 5 || position == 6) {
                assertEquals(app.getString(position == 5 ? R.string.err_dictionary_backup : R.string.err_bookmarks_backup),
                        ShadowToast.getTextOfLatestToast());
            }
        }
        // Once IS_RATE is set, the rating tile starts nothing and only shows a toast.
        Utils.getInstance(app).setBoolean(Utils.IS_RATE, true);
        assertNull(tap(main, 8));
        assertEquals(app.getString(R.string.lbl_already_rated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeRecountsTheTileOpenedLast() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Opening the call-log tile makes it the tile the resume below recounts.
        tap(main, 4);
        controller.pause().stop();
        insert(CallLog.Calls.CONTENT_URI, "number", "5551", "type", 1);
        insert(SMS, "address", "5551", "body", "hi");
        // On resume only that tile is recounted: call logs shows its new row while messages stays
        // "(0)" despite the SMS inserted.
        controller.restart().resume();

        assertEquals("(1)", tileCount(main, 4));
        assertEquals("(0)", tileCount(main, 2));
    }

    @Test
    public void tutorialHidesOnTapAndStaysHidden() throws Exception {
        MainActivity main = launch().get();
        View tutorial = main.findViewById(R.id.rl_tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // Tapping the overlay hides it, and a new MainActivity starts with it hidden, so the
        // dismissal outlasts the instance.
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.rl_tutorial).getVisibility());
    }

    @Test
    public void storagePanelShowsInternalSpaceAndHidesTheMissingCard() throws Exception {
        MainActivity main = launch().get();

        // 250 free blocks of 4096 bytes are 1,024,000 bytes, which is 1000 Kb. The 750 used blocks
        // are 3,072,000 bytes, or 3000 Kb, about 2.93 Mb. 750 of 1000 blocks gives progress 75.
        assertEquals("Free: 1000 Kb", text(main, R.id.tv_free_internal));
        assertEquals("Used: 2.93 Mb", text(main, R.id.tv_used_internal));
        assertEquals(75, ((ProgressBar) main.findViewById(R.id.pb_storage_internal)).getProgress());
        assertEquals(View.GONE, main.findViewById(R.id.rl_external).getVisibility());
    }

    @Test
    public void backAsksRatingUntilRatedThenExitAndFinishesOnlyOnTrue() throws Exception {
        MainActivity main = launch().get();

        // Before the user has rated, Back asks through RatingActivity, and cancelling leaves
        // MainActivity running.
        answer(main, RatingActivity.class, R.id.btn_cancel);
        assertFalse(main.isFinishing());

        // Once IS_RATE is set, Back asks through ExitActivity instead, and only its OK button
        // finishes MainActivity.
        Utils.getInstance(main).setBoolean(Utils.IS_RATE, true);
        answer(main, ExitActivity.class, R.id.txt_cancel);
        assertFalse(main.isFinishing());
        answer(main, ExitActivity.class, R.id.txt_ok);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensAboutWithItsLinksSettingsAndRemoveAds() throws Exception {
        MainActivity main = launch().get();
        // The About item shows a panel whose three icons each start ACTION_VIEW on the matching
        // link string.
        shadowOf(main).clickMenuItem(R.id.action_about);
        idle();

        int[] icons = {R.id.img_fb, R.id.img_twt, R.id.img_utube};
        int[] urls = {R.string.faceook_url, R.string.twitter_url, R.string.youtube_url};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(main.getString(urls[i]), link.getDataString());
        }

        // Back closes the panel, removing its views, and starts nothing.
        main.onBackPressed();
        idle();
        assertNull(main.findViewById(R.id.img_fb));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Settings is started for result; with false as the default, the check fails unless
        // EXTRA_IS_FROM_MAIN is present and true.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(Utils.EXTRA_IS_FROM_MAIN, false));

        shadowOf(main).clickMenuItem(R.id.action_remove_ads);
        assertEquals(PurchaseDialog.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses Back, checks which screen MainActivity asks, taps its button and hands the answer back. */
    private static void answer(MainActivity main, Class<? extends Activity> expected, int button) {
        // Back must start the expected screen for result. The test builds that screen from the
        // same intent, clicks the button and feeds the screen's result code and data back to
        // MainActivity as the answer to that request.
        main.onBackPressed();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), asked.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, asked).setup().get();
        screen.findViewById(button).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
