/*
 * Stand-in for Google Play services' PendingResult. The stand-in's work is done when the call is
 * made; the result reaches the callback later on the main looper, like the real client's, and
 * only while the client is still connected (disconnecting drops pending results).
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final GoogleApiClient client;
    private final R result;

    public PendingResult(GoogleApiClient client, R result) {
        this.client = client;
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        GoogleApiClient.post(new Runnable() {
            @Override
            public void run() {
                if (client.isConnected()) {
                    callback.onResult(result);
                }
            }
        });
    }
}
