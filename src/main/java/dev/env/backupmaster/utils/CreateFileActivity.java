package dev.env.backupmaster.utils;

import android.app.Activity;

/**
 * Drive "create file" screen. SettingsActivity only builds an Intent to it and nothing starts it,
 * so it has no behaviour of its own.
 */
public class CreateFileActivity extends Activity {
}
