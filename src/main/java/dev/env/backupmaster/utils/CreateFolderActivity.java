/*
 * When the Google API client connects, creates a folder titled backupmaster in the Drive root,
 * looks it up again by resource id, and creates a second backupmaster folder inside it. Control
 * passes through three chained result callbacks: callback, then idCallback, then
 * createFolderCallback. If any step returns a failed status, a message is shown and the chain
 * ends. After each successful folder creation, the folder id and the signed-in account name are
 * saved through Utils, so a finished chain leaves the nested folder's id stored. Intent extras
 * read in onConnected decide whether the activity then hands off to CreateFolderInFolderActivity.
 */
package dev.env.backupmaster.utils;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.plus.Plus;

public class CreateFolderActivity extends BaseDemoActivity {
    /**
     * The backup file path from the intent extras, passed on to CreateFolderInFolderActivity;
     * stays empty when the intent has no extras.
     */
    String path = "";
    /**
     * True when the intent's extra_connect_drive_settings flag is set; in that case the folder ids
     * are saved but no further activity starts.
     */
    boolean is_from_settings = false;
    /**
     * Handles the root-level folder.
     */
    final ResultCallback<DriveFolder.DriveFolderResult> callback = new
            ResultCallback<DriveFolder.DriveFolderResult>() {
                @Override
                public void onResult(DriveFolder.DriveFolderResult result) {
                    // On failure nothing is saved and the activity stays open, because finish is
                    // reached only in createFolderCallback.
                    if (!result.getStatus().isSuccess()) {
                        showMessage("Error while trying to create the folder");
                        return;
                    }
                    LogUtils.i("CreateFolderActivity callback Created a folder: " + result.getDriveFolder().getDriveId());

                    // Looks up the new folder by its resource id so that idCallback can create the
                    // nested folder inside it.
                    Drive.DriveApi.fetchDriveId(getGoogleApiClient(),
                            result.getDriveFolder().getDriveId().getResourceId()).setResultCallback(idCallback);
                    LogUtils.i("CreateFolderActivity callback ID " + result.getDriveFolder().getDriveId().toString());

                    // These writes happen while the lookup is still pending. If idCallback or
                    // createFolderCallback fails, the stored id stays the root-level folder's.
                    Utils.getInstance(CreateFolderActivity.this).setString("pref_drive_folder_id",
                            result.getDriveFolder().getDriveId().toString());
                    Utils.getInstance(CreateFolderActivity.this).setString("drive_folder_email",
                            Plus.AccountApi.getAccountName(mGoogleApiClient));
                    LogUtils.i("CreateFolderActivity callback PREF_DRIVE_FOLDER_ID " + Utils.getInstance(CreateFolderActivity.this).getString("pref_drive_folder_id"));
                    LogUtils.i("CreateFolderActivity callback DRIVE_FOLDER_EMAIL " + Utils.getInstance(CreateFolderActivity.this).getString("drive_folder_email"));
                }
            };

    final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            if (!result.getStatus().isSuccess()) {
                showMessage("Cannot find DriveId. Are you authorized to view this file?");
                return;
            }
            LogUtils.i("CreateFolderActivity idCallback ");
            DriveId driveId = result.getDriveId();
            DriveFolder folder = driveId.asDriveFolder();
            // Uses the same title as the root-level folder, so the nested folder is also named
            // backupmaster.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle("backupmaster").build();

            // createFolderCallback receives the result for the nested folder.
            folder.createFolder(getGoogleApiClient(), changeSet).setResultCallback(createFolderCallback);
        }
    };

    /**
     * Overwrites the keys that callback set. After both steps succeed, the stored id is the nested
     * folder's id. Unless the activity was opened from settings, it then passes the backup file
     * path to CreateFolderInFolderActivity, then finishes.
     */
    final ResultCallback<DriveFolder.DriveFolderResult> createFolderCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            // A failure here leaves the root-level id and account saved by callback in place and
            // keeps the activity open.
            if (!result.getStatus().isSuccess()) {
                showMessage("Problem while trying to create a folder");
                return;
            }
            LogUtils.i(" folder id " + result.getDriveFolder().getDriveId());
            Utils.getInstance(CreateFolderActivity.this).setString("pref_drive_folder_id",
                    result.getDriveFolder().getDriveId().toString());
            Utils.getInstance(CreateFolderActivity.this).setString("drive_folder_email",
                    Plus.AccountApi.getAccountName(mGoogleApiClient));
            LogUtils.i("CreateFolderActivity createFolderCallback PREF_DRIVE_FOLDER_ID " + Utils.getInstance(CreateFolderActivity.this).getString("pref_drive_folder_id"));
            LogUtils.i("CreateFolderActivity createFolderCallback DRIVE_FOLDER_EMAIL " + Utils.getInstance(CreateFolderActivity.this).getString("drive_folder_email"));
            // When opened from settings, only the saved ids remain and no further activity is
            // started.
            if (!is_from_settings) {
                Intent drive_intent = new Intent(CreateFolderActivity.this, CreateFolderInFolderActivity.class);
                drive_intent.putExtra("extra_backup_file_path", path);
                drive_intent.putExtra("extra_drive_folder_type", "create");
                startActivity(drive_intent);
            }
            finish();

        }
    };


    @Override
    public void onConnected(Bundle connectionHint) {
        // The base class handles the connection first, before the folder request is sent.
        super.onConnected(connectionHint);

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("backupmaster").build();

        // Only the request is sent here. callback does not read path or is_from_settings; only
        // createFolderCallback, two steps later, reads them.
        Drive.DriveApi.getRootFolder(getGoogleApiClient()).createFolder(
                getGoogleApiClient(), changeSet).setResultCallback(callback);
        // With no extras, path stays "" and is_from_settings stays false, so createFolderCallback
        // still opens CreateFolderInFolderActivity.
        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null when this key is missing but other extras exist, and
            // that null is what gets passed on as the path.
            path = getIntent().getExtras().getString("extra_backup_file_path");
            // A missing key makes getBoolean return false, so an intent without it acts as if it
            // did not come from settings.
            is_from_settings = getIntent().getExtras().getBoolean("extra_connect_drive_settings");

            LogUtils.i("CreateFolderActivity onConnected " + path + " is_from_settings " + is_from_settings);
        }
    }
}
