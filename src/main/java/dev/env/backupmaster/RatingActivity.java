/*
 * Shows a rating prompt and reports the user's choice to the activity that started it for a
 * result. Each of the four buttons sets RESULT_OK with a boolean "finish" extra and then closes
 * the screen, and only Later sends true. Rate also opens the store rating page for this package
 * and records through Utils that the user has rated.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dev.env.backupmaster.databinding.ActivityRatingBinding;
import dev.env.backupmaster.utils.Utils;

public class RatingActivity extends Activity {

    ActivityRatingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rating);

        binding.btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL comes from a format string resource, with this app's package name filled
                // into it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rateurl, getPackageName())));
                startActivity(browserIntent);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish", false);
                setResult(RESULT_OK, returnIntent);
                finish();
                // finish() only schedules the close, so this flag is still written after it. This
                // is the only button that sets it.
                Utils.getInstance(RatingActivity.this).setBoolean(Utils.IS_RATE, true);
            }
        });
        binding.btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish", true);
                setResult(RESULT_OK, returnIntent);
                finish();
                // Passing 0, 0 removes the exit animation. The close icon below keeps the default
                // transition.
                overridePendingTransition(0, 0);
            }
        });
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish", false);
                setResult(RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        binding.imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("finish", false);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        // Releases the shared Utils instance every time this screen stops, before the framework's
        // own stop handling runs.
        Utils.clearInstance();
        super.onStop();
    }

}
