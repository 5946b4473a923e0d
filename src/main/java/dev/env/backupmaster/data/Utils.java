package dev.env.backupmaster.data;

import android.content.Context;

import dev.env.backupmaster.model.RestoreModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * The .apk files in the backup folder ("perf_backup_folder"), where MyBroadcastReceiver saves
     * them, in listing order. A missing or unreadable folder gives an empty list; the list is
     * always a new, modifiable one.
     */
    public static List<RestoreModel> loadBackupAPK(Context context) {
        List<RestoreModel> apkList = new ArrayList<>();
        File folder = new File(dev.env.backupmaster.utils.Utils.getInstance(context)
                .getString(dev.env.backupmaster.utils.Utils.PREF_BACKUP_FOLDER));
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".apk");
            }
        });
        if (files == null) {
            return apkList;
        }
        for (File file : files) {
            String name = file.getName();
            apkList.add(new RestoreModel(file, name.substring(0, name.length() - 4), (int) file.length()));
        }
        return apkList;
    }
}
