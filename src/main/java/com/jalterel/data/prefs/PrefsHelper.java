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
        String unusedPrefsName = StringConstants.unusedPrefsName;
        String unusedAltPrefsName = StringConstants.unusedAltPrefsName;
        String unusedExtraPrefsName = StringConstants.unusedExtraPrefsName;
        cachePrefsName = StringConstants.cachePrefsName;
        userPrefsName = StringConstants.userPrefsName;
        String unusedLastPrefsName = StringConstants.unusedLastPrefsName;
    }

    public static SharedPreferences getMainPrefs(Context context) {
        return openPrefs(context, mainPrefsName);
    }

    /**
     * Removes the key from the secondary file, where putEncrypted stores its values, not from the
     * main file that putPref writes.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences prefs = getSecondaryPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        applyEditor(editor);
    }

    /**
     * Stores the value under the given key, choosing the editor method by the value's simple class name.
     */
    public static void putPref(Context context, String paramString, Object value) {
        String str = value.getClass().getSimpleName();
        SharedPreferences.Editor localEditor = getMainPrefs(context).edit();
        if (StringConstants.stringTypeName.equals(str)) {
            localEditor.putString(paramString, (String) value);
        } else if (StringConstants.integerTypeName.equals(str)) {
            localEditor.putInt(paramString, ((Integer) value).intValue());
        } else if (StringConstants.booleanTypeName.equals(str)) {
            localEditor.putBoolean(paramString, ((Boolean) value).booleanValue());
        } else if (StringConstants.floatTypeName.equals(str)) {
            localEditor.putFloat(paramString, ((Float) value).floatValue());
        } else if (StringConstants.longTypeName.equals(str)) {
            localEditor.putLong(paramString, ((Long) value).longValue());
        }
        applyEditor(localEditor);
    }

    /**
     * apply() only exists from API 9, so older devices fall back to a synchronous commit().
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT <= 8) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static SharedPreferences getSecondaryPrefs(Context context) {
        return openPrefs(context, secondaryPrefsName);
    }

    /**
     * MODE_MULTI_PROCESS exists from API 11, which is why the cutoff is SDK_INT above 10. Older
     * devices open the file in private mode.
     */
    private static SharedPreferences openPrefs(Context paramContext, String paramString) {
        if (paramContext == null)
            throw new NullPointerException(StringConstants.nullContextMessage);

        return Build.VERSION.SDK_INT > 10 ?
                paramContext.getSharedPreferences(paramString, Context.MODE_MULTI_PROCESS) :
                paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCachePrefs(Context context) {
        return openPrefs(context, cachePrefsName);
    }

    public static SharedPreferences getUserPrefs(Context context) {
        return openPrefs(context, userPrefsName);
    }

}
