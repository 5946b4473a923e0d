package com.jalterel.data.prefs;

import android.content.SharedPreferences;

/**
 * Keeps AppPrefs' profile cache in step with the stored profile data.
 */
class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (AppPrefs.profileDataKey.equals(key)) {
            AppPrefs.profileCache = prefs.getString(key, null);
        }
    }
}
