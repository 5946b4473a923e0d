/*
 * Robolectric tests of the start-up and small dialog screens: the splash's first-run setup,
 * rating, exit, the more-apps list and the remove-ads purchase. The splash test checks the default
 * backup folder, the stored reminder date and a RemindReceiver alarm 15 days ahead. The dialog
 * screens answer through a result intent whose "finish" extra tells the caller whether to close,
 * checked by assertFinish. Utils' cached instance is dropped before each test.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import dev.env.backupmaster.receiver.RemindReceiver;
import dev.env.backupmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        // Dropping the cached instance makes each test's Utils use its own application.
        Utils.clearInstance();
    }

    @Test
    public void firstRunSetsFolderReminderAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for the started activity every 100 ms of real time, up to 50 tries (about 5 s); if
        // none comes, next stays null and the test fails.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Utils utils = Utils.getInstance(context);
        // On first run the folder backupmaster under external storage must be stored as the backup
        // folder and created.
        File folder = new File(Environment.getExternalStorageDirectory(), "backupmaster");
        assertEquals(folder.getAbsolutePath(), utils.getString(Utils.PREF_BACKUP_FOLDER));
        assertTrue(folder.isDirectory());
        assertEquals(19, utils.getString(Utils.PREF_REMIND_DATE).length());

        // The next alarm must be the reminder under request code 1, about 15 days ahead, with a
        // minute added before truncating to days.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertEquals(1, pending.getRequestCode());
        assertEquals(RemindReceiver.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        assertEquals(15, TimeUnit.MILLISECONDS.toDays(alarm.triggerAtTime - System.currentTimeMillis() + 60000));
    }

    @Test
    public void rateRecordsItAndOpensTheStorePage() {
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        // Rating records the flag, opens the store page and answers that the caller should not
        // close.
        rating.findViewById(R.id.btn_rate).performClick();

        assertTrue(Utils.getInstance(context).getBoolean(Utils.IS_RATE));
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dev.env.backupmaster", store.getDataString());
        assertFinish(rating, false);
    }

    @Test
    public void exitAndRatingAnswerWhetherToFinish() {
        // Each pair is a button and the finish answer it must give; none of these buttons sets the
        // rated flag.
        assertFinish(click(ExitActivity.class, R.id.txt_ok), true);
        assertFinish(click(ExitActivity.class, R.id.txt_cancel), false);
        assertFinish(click(RatingActivity.class, R.id.btn_later), true);
        assertFinish(click(RatingActivity.class, R.id.btn_cancel), false);
        assertFinish(click(RatingActivity.class, R.id.imgclose), false);
        assertFalse(Utils.getInstance(context).getBoolean(Utils.IS_RATE));
    }

    @Test
    public void moreAppsInstallOpensTheStorePage() {
        ListViewAdvAcitivity more = Robolectric.buildActivity(ListViewAdvAcitivity.class).setup().get();
        ListView list = more.findViewById(R.id.adlist);
        // The list shows five apps.
        assertEquals(5, list.getAdapter().getCount());

        // Install on the third row opens play_rate_url filled with the third package name from
        // arr_intallurl.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_install).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        String pkg = context.getResources().getStringArray(R.array.arr_intallurl)[2];
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(context.getString(R.string.play_rate_url, pkg), store.getDataString());
    }

    @Test
    public void removeAdsStaysUnpaidUntilAPurchaseArrives() throws Exception {
        PurchaseDialog dialog = Robolectric.buildActivity(PurchaseDialog.class).setup().get();
        // The purchase button alone leaves the purchased flag at 0, the dialog open and the ad
        // shown.
        dialog.findViewById(R.id.btn_purchase).performClick();
        assertEquals(0, Utils.getInstance(context).getInt(Utils.PREF_PURCHASED));
        assertFalse(dialog.isFinishing());
        assertEquals(View.VISIBLE, adOf(Robolectric.buildActivity(ExitActivity.class).setup().get()));

        // A purchase update is fed in directly with an OK response and one remove_ads purchase.
        dialog.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase("{\"productId\":\"remove_ads\"}", "")));
        assertEquals(1, Utils.getInstance(context).getInt(Utils.PREF_PURCHASED));
        assertTrue(dialog.isFinishing());
        // Once purchased, a newly built screen hides its native ad.
        assertEquals(View.GONE, adOf(Robolectric.buildActivity(ExitActivity.class).setup().get()));
    }

    private static int adOf(Activity activity) {
        return activity.findViewById(R.id.nativeAdViewScan).getVisibility();
    }

    private static Activity click(Class<? extends Activity> screen, int id) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * Every dialog answer must finish with RESULT_OK and a result intent.
     */
    private static void assertFinish(Activity activity, boolean finish) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        // The default is the opposite of the expected value, so a missing "finish" extra fails the
        // assertion.
        assertEquals(finish, result.getBooleanExtra("finish", !finish));
    }
}
