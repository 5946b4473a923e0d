package dev.env.backupmaster.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the storage volumes from the mount table: the primary one under "sdCard" and a
 * removable card, when one is mounted, under "externalSdCard".
 */
public class ExternalStorage {

    public static final String SD_CARD = "sdCard";
    public static final String EXTERNAL_SD_CARD = "externalSdCard";

    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<>();
        File primary = Environment.getExternalStorageDirectory();
        locations.put(SD_CARD, primary);
        BufferedReader mounts = null;
        try {
            mounts = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = mounts.readLine()) != null) {
                // device mount-point type options ...
                String[] fields = line.split(" ");
                if (fields.length < 3 || !(fields[2].contains("fat") || fields[2].contains("sdcardfs"))) {
                    continue;
                }
                File mountPoint = new File(fields[1]);
                if ((fields[1].startsWith("/storage/") || fields[1].startsWith("/mnt/"))
                        && !mountPoint.equals(primary) && mountPoint.canRead()) {
                    locations.put(EXTERNAL_SD_CARD, mountPoint);
                    break;
                }
            }
        } catch (IOException e) {
            LogUtils.i("ExternalStorage getAllStorageLocations " + e);
        } finally {
            if (mounts != null) {
                try {
                    mounts.close();
                } catch (IOException e) {
                    LogUtils.i("ExternalStorage getAllStorageLocations " + e);
                }
            }
        }
        return locations;
    }
}
