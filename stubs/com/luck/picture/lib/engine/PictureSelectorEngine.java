/*
 * Stand-in for PictureSelector 2.x's PictureSelectorEngine (com.luck.picture.lib), which the
 * registry does not serve in the API this app uses: the app-wide engines, asked for through
 * IApp when a picker was given no ImageEngine of its own.
 */
package com.luck.picture.lib.engine;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public interface PictureSelectorEngine {
    ImageEngine createEngine();

    OnResultCallbackListener<LocalMedia> getResultCallbackListener();
}
