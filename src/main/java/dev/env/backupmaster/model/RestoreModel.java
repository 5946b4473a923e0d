package dev.env.backupmaster.model;

import java.io.File;

/**
 * One backed-up APK in the backup folder: the file, its name without ".apk" (label_versionCode)
 * and its size in bytes.
 */
public class RestoreModel {

    private File file;
    private String name;
    private int app_memory;

    public RestoreModel(File file, String name, int app_memory) {
        this.file = file;
        this.name = name;
        this.app_memory = app_memory;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public int getApp_memory() {
        return app_memory;
    }
}
