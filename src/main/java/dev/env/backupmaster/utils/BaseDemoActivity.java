package dev.env.backupmaster.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

/**
 * Base of the Drive screens. While the screen is in front it keeps a client with Drive and the
 * Plus account connected, and subclasses start their Drive work in onConnected. Leaving the
 * screen disconnects the client, which drops any result still pending.
 * With "remove" in extra_drive_folder_type it connects nothing: it forgets the account and the
 * Drive folder ("drive_folder_email", "pref_drive_folder_id") and finishes.
 */
public abstract class BaseDemoActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

    protected GoogleApiClient mGoogleApiClient;

    @Override
    protected void onResume() {
        super.onResume();
        if ("remove".equals(getIntent().getStringExtra("extra_drive_folder_type"))) {
            Utils.getInstance(this).setString("drive_folder_email", "");
            Utils.getInstance(this).setString("pref_drive_folder_id", "");
            finish();
            return;
        }
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addApi(Plus.API)
                    .addConnectionCallbacks(this)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        LogUtils.i("BaseDemoActivity onConnected " + getClass().getSimpleName());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtils.i("BaseDemoActivity onConnectionSuspended " + cause);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
