/*
 * Stand-in for Google Drive's Drive entry point (play-services-drive is not served). Its Drive
 * is a local one: folders and files live under the app's files dir, in "drive" (see DriveId).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api();

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();
}
