/*
 * Stores and reads app state such as tokens, user id, sync, launch, install and rating data
 * through PrefsHelper, mostly in the main preferences file. String setters skip null or empty
 * values, so an existing stored value is kept. Getters fall back to an empty string or zero.
 * putEncrypted instead XORs the value with a fixed key and writes it to the secondary file.
 * Profile data is read once into a static cache and then served from memory.
 */
package com.jalterel.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalterel.data.common.StringConstants;
import com.jalterel.data.crypto.XorCipher;

public final class AppPrefs {

    private static String tokenKey = StringConstants.tokenKey;
    private static String refreshTokenKey = StringConstants.refreshTokenKey;
    private static String userIdKey = StringConstants.userIdKey;
    private static String lastSyncTimeKey = StringConstants.lastSyncTimeKey;
    private static final String launchCountKey = StringConstants.launchCountKey;
    private static final String lastLaunchTimeKey = StringConstants.lastLaunchTimeKey;
    static final String profileDataKey = StringConstants.profileDataKey;
    private static final String installTimeKey = StringConstants.installTimeKey;
    private static final String ratingCountKey = StringConstants.ratingCountKey;
    /**
     * Null until getProfileData first loads it; while it is non-null, reads return this copy
     * without touching preferences.
     */
    static String profileCache = null;
    /**
     * Held in a static field so it stays reachable, since SharedPreferences keeps change listeners
     * only weakly.
     */
    private static final PrefsChangeListener profileListener = new PrefsChangeListener();

    public static String getToken(Context context) {
        // A null context makes PrefsHelper.openPrefs throw NullPointerException; a missing token
        // comes back as an empty string.
        return PrefsHelper.getMainPrefs(context).getString(tokenKey, "");
    }

    public static void setRatingCount(Context context, int count) {
        // Boxed to Integer so the class-name dispatch in putPref picks putInt.
        PrefsHelper.putPref(context, ratingCountKey, Integer.valueOf(count));
    }

    public static void setLastSyncTime(Context context, long value) {
        PrefsHelper.putPref(context, lastSyncTimeKey, Long.valueOf(value));
    }

    public static void setToken(Context context, String value) {
        if (!(TextUtils.isEmpty(value))) {
            PrefsHelper.putPref(context, tokenKey, value);
        }
    }

    public static void putEncrypted(Context context, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Encrypted with the fixed StringConstants.prefsCipherKey, so reading it back needs
            // XorCipher.decrypt with that same key.
            String encryptedValue = XorCipher.encrypt(value, StringConstants.prefsCipherKey);
            SharedPreferences.Editor editor = PrefsHelper.getSecondaryPrefs(context).edit();
            editor.putString(key, encryptedValue);
            PrefsHelper.applyEditor(editor);
        }
    }

    public static String getRefreshToken(Context context) {
        return PrefsHelper.getMainPrefs(context).getString(refreshTokenKey, "");
    }

    public static void setRefreshToken(Context context, String value) {
        if (!(TextUtils.isEmpty(value))) {
            PrefsHelper.putPref(context, refreshTokenKey, value);
        }
    }

    /**
     * Increments the launch counter and stores the given time as the last launch.
     */
    public static void recordLaunch(Context context, long timestamp) {
        // Reads and writes go to the main file, and one editor carries both values so they are
        // applied together. A stored count of 4 becomes 5.
        long count = PrefsHelper.getMainPrefs(context).getLong(launchCountKey, 0L) + 1L;
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefs(context).edit();
        editor.putLong(lastLaunchTimeKey, timestamp);
        editor.putLong(launchCountKey, count);
        PrefsHelper.applyEditor(editor);
    }

    public static String getUserId(Context context) {
        return PrefsHelper.getMainPrefs(context).getString(userIdKey, "");
    }

    public static void setUserId(Context context, String value) {
        if (!(TextUtils.isEmpty(value))) {
            PrefsHelper.putPref(context, userIdKey, value);
        }
    }

    public static void setInstallTime(Context context, long installTime){
        // A null context or a time below 1 is ignored; the long is boxed to Long, so putPref calls
        // putLong.
        if(context != null && installTime >= 1) {
            PrefsHelper.putPref(context, installTimeKey, installTime);
        }
    }

    public static long getLastSyncTime(Context context) {
        return PrefsHelper.getMainPrefs(context).getLong(lastSyncTimeKey, 0L);
    }

    /**
     * Stores the timestamp only if no first run time is recorded yet.
     */
    public static void setInitialTimestamp(Context context, long firstRunTimeStamp) {
        if ((getFirstRunTime(context) == 0L) && (firstRunTimeStamp != 0L)) {
            SharedPreferences.Editor editor = PrefsHelper.getMainPrefs(context).edit();
            editor.putLong(StringConstants.initialTimestampKey, firstRunTimeStamp);
            // commit writes before returning, unlike applyEditor, which may save asynchronously.
            editor.commit();
        }
    }

    public static long getLaunchCount(Context context) {
        // Reads launchCountKey from the user file and returns 0 when the key is absent.
        return PrefsHelper.getUserPrefs(context).getLong(launchCountKey, 0L);
    }

    public static void resetLaunchCount(Context context) {
        SharedPreferences.Editor editor = PrefsHelper.getUserPrefs(context).edit();
        editor.putLong(launchCountKey, 0L);
        PrefsHelper.applyEditor(editor);
    }

    /**
     * Returns the cached profile data, loading it and registering a change listener on first use.
     */
    public static String getProfileData(Context context) {
        if (context == null) {
            return null;
        }

        if (profileCache == null) {
            SharedPreferences prefs = PrefsHelper.getMainPrefs(context);
            // Registered before the read, so a change made after the value is cached is reported
            // to the listener.
            prefs.registerOnSharedPreferenceChangeListener(profileListener);
            profileCache = prefs.getString(profileDataKey, "");
        }
        return profileCache;
    }

    public static long getInstallTime(Context context){
        long defaultInstallTime = 0;
        long installTime = defaultInstallTime;

        // Returns 0 for a null context instead of letting PrefsHelper throw.
        if(context != null) {
            installTime = PrefsHelper.getMainPrefs(context).getLong(installTimeKey, defaultInstallTime);
        }

        return installTime;
    }

    public static long getFirstRunTime(Context context) {
        return PrefsHelper.getMainPrefs(context).getLong(StringConstants.firstRunTimeKey, 0L);
    }

    public static int getRatingCount(Context context) {
        return PrefsHelper.getMainPrefs(context).getInt(ratingCountKey, 0);
    }
}
