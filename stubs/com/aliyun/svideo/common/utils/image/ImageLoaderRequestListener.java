/*
 * Replacement for the AlivcCommon utility module's ImageLoaderRequestListener
 * (com.aliyun.svideo.common), which is not in the source tree: told when an ImageLoaderImpl request
 * succeeds or fails. Returning true means the listener handled it and the view is left alone.
 */
package com.aliyun.svideo.common.utils.image;

public interface ImageLoaderRequestListener<R> {
    boolean onResourceReady(R resource, boolean isFromMemoryCache);

    boolean onLoadFailed(String exception, boolean isFirstResource);
}
