/*
 * Stand-in for Google Mobile Ads' banner view (play-services-ads is not served here). It shows a
 * plain placeholder and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
    }
}
