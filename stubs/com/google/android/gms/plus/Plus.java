/*
 * Stand-in for Google+ sign-in's Plus (play-services-plus is not served and the service is
 * gone): one local account, always signed in.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final Api API = new Api();

    public static final Account AccountApi = new Account();

    public static final class Account {

        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return "local account";
        }
    }
}
