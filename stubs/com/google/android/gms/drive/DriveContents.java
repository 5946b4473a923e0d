/*
 * Stand-in for Google Drive's DriveContents: the bytes of a file about to be created, kept in
 * memory until DriveFolder.createFile writes them into the local Drive.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class DriveContents {

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return bytes;
    }
}
