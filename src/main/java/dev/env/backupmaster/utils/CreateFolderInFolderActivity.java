package dev.env.backupmaster.utils;

import android.os.Bundle;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Once connected, uploads the files of "extra_backup_file_path" (one path, or several joined
 * with ", ") into the Drive folder stored under "pref_drive_folder_id". With "upload_delete" on,
 * each uploaded file is then deleted from the device. One toast tells the result, then the
 * activity finishes.
 */
public class CreateFolderInFolderActivity extends BaseDemoActivity {
    int pending = 0;
    String failed = "";

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        String folder_id = Utils.getInstance(this).getString("pref_drive_folder_id");
        String paths = getIntent().getStringExtra("extra_backup_file_path");
        LogUtils.i("CreateFolderInFolderActivity onConnected " + paths + " folder " + folder_id);
        // Started from a receiver, there may be no Drive folder yet.
        if (folder_id.equals("") || paths == null) {
            showMessage("No Google Drive folder to upload to");
            finish();
            return;
        }
        DriveFolder folder = DriveId.decodeFromString(folder_id).asDriveFolder();
        String[] files = paths.split(", ");
        pending = files.length;
        for (String path : files) {
            upload(folder, new File(path));
        }
    }

    void upload(final DriveFolder folder, final File file) {
        if (!file.isFile()) {
            done(file, false);
            return;
        }
        Drive.DriveApi.newDriveContents(getGoogleApiClient()).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                if (!result.getStatus().isSuccess() || !copy(file, result.getDriveContents().getOutputStream())) {
                    done(file, false);
                    return;
                }
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(file.getName()).build();
                folder.createFile(getGoogleApiClient(), changeSet, result.getDriveContents())
                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                            @Override
                            public void onResult(DriveFolder.DriveFileResult result) {
                                boolean uploaded = result.getStatus().isSuccess();
                                if (uploaded && Utils.getInstance(CreateFolderInFolderActivity.this).getBoolean("upload_delete")) {
                                    file.delete();
                                }
                                done(file, uploaded);
                            }
                        });
            }
        });
    }

    boolean copy(File file, OutputStream out) {
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            LogUtils.e("CreateFolderInFolderActivity", "copy " + file + " " + e);
            return false;
        }
    }

    /** Counts one file as handled; after the last one, tells the result and finishes. */
    void done(File file, boolean uploaded) {
        LogUtils.i("CreateFolderInFolderActivity " + file + " uploaded " + uploaded);
        if (!uploaded) {
            failed += (failed.equals("") ? "" : ", ") + file.getName();
        }
        if (--pending == 0) {
            showMessage(failed.equals("") ? "Backup uploaded to Google Drive" : "Could not upload " + failed);
            finish();
        }
    }
}
