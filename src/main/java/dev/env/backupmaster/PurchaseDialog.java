/*
 * Runs a single in-app purchase from a small screen and records success in preferences. onCreate
 * builds the billing client with this activity as its purchase listener. The purchase button
 * starts the billing flow. The flow's result and an immediate launch failure both end up in
 * onPurchasesUpdated. That method either stores the purchased flag and closes the screen, or shows
 * a status message and leaves the screen open.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import dev.env.backupmaster.databinding.PurchaseDialogBinding;
import dev.env.backupmaster.utils.Utils;

import java.util.List;

/**
 * "Remove ads": buys the in-app product and, once bought, stores pref_purchase = 1, which the
 * screens read to hide their ads.
 */
public class PurchaseDialog extends Activity implements PurchasesUpdatedListener {

    /**
     * Product id sent to the billing flow and matched against the SKU of each returned purchase.
     */
    static final String SKU_REMOVE_ADS = "remove_ads";

    PurchaseDialogBinding binding;
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.purchase_dialog);
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        binding.btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(SKU_REMOVE_ADS)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                // A non-OK code here means the flow never opened, so it goes to onPurchasesUpdated
                // with no purchases, which shows the unavailable message.
                int responseCode = billingClient.launchBillingFlow(PurchaseDialog.this, params);
                if (responseCode != BillingClient.BillingResponse.OK) {
                    onPurchasesUpdated(responseCode, null);
                }
            }
        });
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An already owned item counts as bought, so ITEM_ALREADY_OWNED with null purchases still
        // sets the flag and finishes.
        boolean purchased = responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED;
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // The |= keeps purchased true once any purchase matches, whatever the later
                // purchases are.
                purchased |= SKU_REMOVE_ADS.equals(purchase.getSku());
            }
        }
        if (purchased) {
            Utils.getInstance(this).setInt(Utils.PREF_PURCHASED, 1);
            finish();
        } else {
            binding.tvPurchaseStatus.setText(R.string.lbl_purchase_unavailable);
        }
    }
}
