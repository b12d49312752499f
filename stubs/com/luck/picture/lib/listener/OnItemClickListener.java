/*
 * Stand-in for PictureSelector 2.x's OnItemClickListener (com.luck.picture.lib), which the registry
 * does not serve in the API this app uses: a click on a grid item.
 */
package com.luck.picture.lib.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
