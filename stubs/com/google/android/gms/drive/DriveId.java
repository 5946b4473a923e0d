/*
 * Stand-in for Google Drive's DriveId. In the local Drive a resource id is the resource's path
 * below the Drive folder, <files dir>/drive ("" is the root, "/backupmaster" a folder in it), and
 * toString() gives "DriveId:" + resource id, which decodeFromString reads back.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public final class DriveId {

    private static final String PREFIX = "DriveId:";

    private final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public static DriveId decodeFromString(String s) {
        if (!s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an encoded DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    File file(GoogleApiClient client) {
        return new File(new File(client.getContext().getFilesDir(), "drive"), resourceId);
    }

    @Override
    public String toString() {
        return PREFIX + resourceId;
    }
}
