/*
 * Stand-in for Google Drive's DriveApi, over the local Drive (see DriveId).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Does its file work at once, on the calling thread, unlike the real DriveApi; only the delivery
 * of results waits.
 */
public final class DriveApi {

    DriveApi() {
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        DriveId root = new DriveId("");
        // Unlike the real call, this one creates the local root directory when it is missing.
        root.file(client).mkdirs();
        return root.asDriveFolder();
    }

    /** Finds a resource by its resource id; fails when there is no such resource. */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        DriveId driveId = new DriveId(resourceId);
        boolean found = driveId.file(client).exists();
        return new PendingResult<>(client, new DriveIdResult(new Status(found ? 0 : 8), found ? driveId : null));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(client, new DriveContentsResult(new Status(0), new DriveContents()));
    }

    public static final class DriveIdResult implements Result {

        private final Status status;
        private final DriveId driveId;

        DriveIdResult(Status status, DriveId driveId) {
            this.status = status;
            this.driveId = driveId;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveId getDriveId() {
            return driveId;
        }
    }

    public static final class DriveContentsResult implements Result {

        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }
}
