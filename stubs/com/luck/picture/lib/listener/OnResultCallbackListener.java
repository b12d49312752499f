/*
 * Stand-in for PictureSelector 2.x's OnResultCallbackListener (com.luck.picture.lib), which the
 * registry does not serve in the API this app uses: the type PictureSelectorEngine hands out for
 * result callbacks. This replacement delivers results through onActivityResult only.
 */
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
