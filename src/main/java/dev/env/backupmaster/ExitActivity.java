/*
 * Shows an exit confirmation screen with an ad view and returns the user's choice to the caller.
 * The ad is hidden when the pref_purchase value is 1 or the device is offline. Both buttons finish
 * with RESULT_OK and a boolean finish extra, which is true for OK and false for Cancel.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.databinding.ActivityExitBinding;
import dev.env.backupmaster.utils.Utils;

public class ExitActivity extends Activity {

    ActivityExitBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_exit);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("38AEF094714149E7BB6CC242B66F28FF")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();

        // The ad is requested before its visibility is decided, so it loads even when the view
        // ends up hidden.
        binding.nativeAdViewScan.loadAd(adRequest);

        if(Utils.getInstance(this).getInt("pref_purchase")== 1) {
            binding.nativeAdViewScan.setVisibility(View.GONE);

        } else {
            if(Utils.getInstance(this).isOnline()) {
                binding.nativeAdViewScan.setVisibility(View.VISIBLE);

            } else {
                binding.nativeAdViewScan.setVisibility(View.GONE);
            }
        }
        binding.txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish",true);
                // The caller must read the finish extra, since the result code is the same for
                // both buttons. Pressing back instead yields RESULT_CANCELED with no data.
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                // Zero animation ids turn off the closing transition.
                overridePendingTransition(0, 0);
            }
        });
        binding.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish",false);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
    @Override
    protected void onStop() {

        Utils.clearInstance();
        super.onStop();
    }
}
