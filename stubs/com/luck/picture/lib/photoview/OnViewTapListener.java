/*
 * Stand-in for PictureSelector 2.x's photoview.OnViewTapListener (com.luck.picture.lib), which the
 * registry does not serve in the API this app uses: a single tap on a PhotoView, in view coordinates.
 */
package com.luck.picture.lib.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
