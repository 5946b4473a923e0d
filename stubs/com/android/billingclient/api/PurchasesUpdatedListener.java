/*
 * Stand-in for Google Play Billing's purchase callback (the billing library is not served here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
