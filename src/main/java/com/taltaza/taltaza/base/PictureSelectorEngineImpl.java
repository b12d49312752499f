package com.taltaza.taltaza.base;

import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * The app-wide engines the picture selector asks the Application for when a picker was opened
 * without its own: Glide for images. The screens read their results in onActivityResult, so the
 * result listener only logs what was chosen.
 */
public class PictureSelectorEngineImpl implements PictureSelectorEngine {

    private static final String TAG = "PictureSelectorEngine";

    @Override
    public ImageEngine createEngine() {
        return GlideImageEngine.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                LogUtils.i(TAG, "onResult: " + (result == null ? 0 : result.size()) + " item(s)");
            }

            @Override
            public void onCancel() {
                LogUtils.i(TAG, "onCancel");
            }
        };
    }
}
