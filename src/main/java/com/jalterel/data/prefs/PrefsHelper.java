/*
 * Opens four named SharedPreferences files whose names come from StringConstants, and offers
 * helpers to write, remove and save values. Every open goes through openPrefs, which rejects a
 * null context and picks the file mode by platform version. putPref always writes to the main
 * file, while removePref removes from the secondary file.
 */
package com.jalterel.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalterel.data.common.StringConstants;

public final class PrefsHelper {
    private static final String cachePrefsName;
    private static final String mainPrefsName;
    private static final String secondaryPrefsName;
    private static final String userPrefsName;

    static {
        mainPrefsName = StringConstants.mainPrefsName;
        secondaryPrefsName = StringConstants.secondaryPrefsName;
        cachePrefsName = StringConstants.cachePrefsName;
        userPrefsName = StringConstants.userPrefsName;
    }

    public static SharedPreferences getMainPrefs(Context context) {
        return openPrefs(context, mainPrefsName);
    }

    public static void removePref(Context context, String key) {
        // Removes only from the secondary file; keys in the main file are left untouched.
        SharedPreferences.Editor editor = getSecondaryPrefs(context).edit();
        editor.remove(key);
        applyEditor(editor);
    }

    /**
     * Stores the value under the given key, choosing the editor method by the value's simple class name.
     */
    public static void putPref(Context context, String key, Object value) {
        // A null value throws NullPointerException here. A type with no matching name leaves the
        // editor empty, so nothing is stored.
        String typeName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = getMainPrefs(context).edit();
        if (StringConstants.stringTypeName.equals(typeName)) {
            editor.putString(key, (String) value);
        } else if (StringConstants.integerTypeName.equals(typeName)) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (StringConstants.booleanTypeName.equals(typeName)) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (StringConstants.floatTypeName.equals(typeName)) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (StringConstants.longTypeName.equals(typeName)) {
            editor.putLong(key, ((Long) value).longValue());
        }
        applyEditor(editor);
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply exists only from API 9, so API 8 and below fall back to the synchronous commit.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static SharedPreferences getSecondaryPrefs(Context context) {
        return openPrefs(context, secondaryPrefsName);
    }

    private static SharedPreferences openPrefs(Context context, String name) {
        // Fails at once with a message from StringConstants instead of letting
        // getSharedPreferences fail later.
        if (context == null)
            throw new NullPointerException(StringConstants.nullContextMessage);

        // Above API 10, MODE_MULTI_PROCESS makes the file reload when another process has changed
        // it; older versions open it in MODE_PRIVATE.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ?
                context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS) :
                context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCachePrefs(Context context) {
        return openPrefs(context, cachePrefsName);
    }

    public static SharedPreferences getUserPrefs(Context context) {
        return openPrefs(context, userPrefsName);
    }

}
