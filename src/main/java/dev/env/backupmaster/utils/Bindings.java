/*
 * Lets layouts set a TextView's typeface by font name through the bind:font attribute, using
 * FontCache.
 */
package dev.env.backupmaster.utils;

import android.databinding.BindingAdapter;
import android.widget.TextView;

public class Bindings {

	@BindingAdapter("bind:font")
	public static void setFont(TextView textView, String fontName) {
		textView.setTypeface(FontCache.getInstance().get(fontName));
	}
}
