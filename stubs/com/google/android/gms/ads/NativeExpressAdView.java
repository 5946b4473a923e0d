/*
 * Stand-in for Google Mobile Ads' native express ad view (play-services-ads is not served here).
 * It shows the same plain placeholder as the banner stand-in and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
