package dev.env.backupmaster.utils;

import android.app.Activity;

/**
 * The Drive "create file" screen, which SettingsActivity names in an Intent.
 */
public class CreateFileActivity extends Activity {
}
