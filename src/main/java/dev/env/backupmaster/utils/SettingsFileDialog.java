package dev.env.backupmaster.utils;

import android.os.Bundle;

/**
 * Folder picker of the settings screen: FileDialog listing folders, returning the chosen folder
 * in RESULT_PATH.
 */
public class SettingsFileDialog extends FileDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        select_folders = true;
        super.onCreate(savedInstanceState);
    }
}
