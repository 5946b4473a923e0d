package com.jalterel.data.common;

public final class StringConstants {

    public static final String tokenKey = "token";
    public static final String refreshTokenKey = "refresh_token";
    public static final String userIdKey = "user_id";
    public static final String lastSyncTimeKey = "last_sync_time";
    public static final String launchCountKey = "launch_count";
    public static final String lastLaunchTimeKey = "last_launch_time";
    public static final String profileDataKey = "profile_data";
    public static final String installTimeKey = "install_time";
    public static final String ratingCountKey = "rating_count";
    /** setInitialTimestamp stores under this key and getFirstRunTime reads it back. */
    public static final String firstRunTimeKey = "first_run_time";
    public static final String initialTimestampKey = firstRunTimeKey;

    public static final String prefsCipherKey = "backupmaster";

    public static final String mainPrefsName = "jalterel_main";
    /** recordLaunch counts in the main file and getLaunchCount reads the user file: one file. */
    public static final String userPrefsName = mainPrefsName;
    public static final String secondaryPrefsName = "jalterel_secondary";
    public static final String cachePrefsName = "jalterel_cache";

    public static final String stringTypeName = "String";
    public static final String integerTypeName = "Integer";
    public static final String booleanTypeName = "Boolean";
    public static final String floatTypeName = "Float";
    public static final String longTypeName = "Long";

    public static final String nullContextMessage = "context is null";

    public static final String inputCharset = "UTF-8";
    public static final String outputCharset = inputCharset;
    public static final String keyCharset = "UTF-8";
    public static final String decryptKeyCharset = keyCharset;

    private StringConstants() {
    }
}
