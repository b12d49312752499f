/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize.media): an image to share, here a
 * drawable resource of the app.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int drawableRes) {
        this.resId = drawableRes;
    }

    @Override
    public String toString() {
        return "UMImage(res 0x" + Integer.toHexString(resId) + ")";
    }
}
