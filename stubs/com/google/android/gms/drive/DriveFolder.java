/*
 * Stand-in for Google Drive's DriveFolder: a folder of the local Drive (see DriveId). A new
 * folder or file takes its title as name; as Drive allows several with one title, a taken name
 * gets " (2)", " (3)" ... added.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates folders and files at once, on the calling thread, in the local Drive, where the real
 * DriveFolder works through Google Play services.
 */
public final class DriveFolder {

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        DriveId child = newChild(client, changeSet.title);
        boolean created = driveId.file(client).isDirectory() && child.file(client).mkdir();
        return new PendingResult<>(client, new DriveFolderResult(new Status(created ? 0 : 8),
                created ? child.asDriveFolder() : null));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        boolean created = false;
        try {
            if (driveId.file(client).isDirectory()) {
                FileOutputStream out = new FileOutputStream(newChild(client, changeSet.title).file(client));
                try {
                    contents.bytes.writeTo(out);
                    created = true;
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            created = false;
        }
        return new PendingResult<>(client, new DriveFileResult(new Status(created ? 0 : 8)));
    }

    private DriveId newChild(GoogleApiClient client, String title) {
        String id = driveId.getResourceId() + "/" + title;
        for (int n = 2; new DriveId(id).file(client).exists(); n++) {
            id = driveId.getResourceId() + "/" + title + " (" + n + ")";
        }
        return new DriveId(id);
    }

    public static final class DriveFolderResult implements Result {

        private final Status status;
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    /**
     * The real DriveFileResult also offers getDriveFile; this one carries only a status.
     */
    public static final class DriveFileResult implements Result {

        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
