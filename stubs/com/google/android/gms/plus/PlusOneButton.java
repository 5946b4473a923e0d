/*
 * Stand-in for Google+'s +1 button (play-services-plus is not served and the service is gone).
 * It shows a plain "+1" button that recommends nothing.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
