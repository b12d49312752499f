/*
 * Replacement for the AlivcCommon utility module's AbstractImageLoaderTarget
 * (com.aliyun.svideo.common), which is not in the source tree: receives the loaded resource of an
 * ImageLoaderImpl request instead of the ImageView, which then shows only placeholder and error.
 */
package com.aliyun.svideo.common.utils.image;

import androidx.annotation.NonNull;

public abstract class AbstractImageLoaderTarget<R> {
    public abstract void onResourceReady(@NonNull R resource);
}
