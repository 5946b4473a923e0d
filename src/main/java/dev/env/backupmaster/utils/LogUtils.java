package dev.env.backupmaster.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "backupmaster";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Utils.SHOULD_PRINT_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (Utils.SHOULD_PRINT_LOG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Utils.SHOULD_PRINT_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
