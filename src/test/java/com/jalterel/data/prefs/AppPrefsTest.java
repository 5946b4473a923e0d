package com.jalterel.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalterel.data.common.StringConstants;
import com.jalterel.data.crypto.XorCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAndReadsBackAccountAndUsageValues() {
        AppPrefs.setToken(context, "token-1");
        AppPrefs.setToken(context, "");
        AppPrefs.setRefreshToken(context, "refresh-1");
        AppPrefs.setUserId(context, "user-1");
        AppPrefs.setRatingCount(context, 4);
        AppPrefs.setInstallTime(context, 1234L);
        AppPrefs.setInstallTime(context, 0L);

        assertEquals("token-1", AppPrefs.getToken(context));
        assertEquals("refresh-1", AppPrefs.getRefreshToken(context));
        assertEquals("user-1", AppPrefs.getUserId(context));
        assertEquals(4, AppPrefs.getRatingCount(context));
        assertEquals(1234L, AppPrefs.getInstallTime(context));

        assertEquals("", AppPrefs.getProfileData(context));
        System.gc();
        PrefsHelper.putPref(context, AppPrefs.profileDataKey, "profile-1");
        assertEquals("profile-1", AppPrefs.getProfileData(context));
    }

    @Test
    public void countsLaunchesAndKeepsTheFirstRunTime() {
        AppPrefs.recordLaunch(context, 100L);
        AppPrefs.recordLaunch(context, 200L);
        assertEquals(2L, AppPrefs.getLaunchCount(context));
        AppPrefs.resetLaunchCount(context);
        assertEquals(0L, AppPrefs.getLaunchCount(context));

        AppPrefs.setInitialTimestamp(context, 500L);
        AppPrefs.setInitialTimestamp(context, 900L);
        assertEquals(500L, AppPrefs.getFirstRunTime(context));
    }

    @Test
    public void encryptedValueDecryptsToTheOriginal() {
        AppPrefs.putEncrypted(context, "secret", "päss word");
        String stored = PrefsHelper.getSecondaryPrefs(context).getString("secret", null);

        assertNotEquals("päss word", stored);
        assertEquals("päss word", XorCipher.decrypt(stored, StringConstants.prefsCipherKey));
        PrefsHelper.removePref(context, "secret");
        assertFalse(PrefsHelper.getSecondaryPrefs(context).contains("secret"));
    }

    @Test
    public void putPrefChoosesTheEditorMethodByType() {
        PrefsHelper.putPref(context, "s", "text");
        PrefsHelper.putPref(context, "i", 7);
        PrefsHelper.putPref(context, "b", true);
        PrefsHelper.putPref(context, "f", 1.5f);
        PrefsHelper.putPref(context, "l", 9L);
        PrefsHelper.putPref(context, "d", 2.5d);

        SharedPreferences prefs = PrefsHelper.getMainPrefs(context);
        assertEquals("text", prefs.getString("s", null));
        assertEquals(7, prefs.getInt("i", 0));
        assertEquals(true, prefs.getBoolean("b", false));
        assertEquals(1.5f, prefs.getFloat("f", 0f), 0f);
        assertEquals(9L, prefs.getLong("l", 0L));
        assertFalse(prefs.contains("d"));
    }
}
