/*
 * Stand-in for the EaseUI kit's EaseSmileUtils (com.hyphenate.easeui.utils): turns message text into a
 * Spannable for display. The kit here ships no emoji images, so the text is kept as written.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
