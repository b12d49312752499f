/*
 * Replacement for the AlivcCommon utility module's ImageLoaderImpl (com.aliyun.svideo.common), which
 * is not in the source tree: a thin wrapper over Glide 4. loadImage() builds the request, listener()
 * attaches a callback, into() starts it; clearCache() empties Glide's memory and disk caches.
 */
package com.aliyun.svideo.common.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ImageLoaderImpl {
    private RequestBuilder request;

    public ImageLoaderImpl() {
    }

    public ImageLoaderImpl loadImage(Context context, String url, ImageLoaderOptions options) {
        request = newRequest(context, options).load(url);
        return this;
    }

    public ImageLoaderImpl loadImage(Context context, int resId, ImageLoaderOptions options) {
        request = newRequest(context, options).load(Integer.valueOf(resId));
        return this;
    }

    public <R> ImageLoaderImpl listener(final ImageLoaderRequestListener<R> listener) {
        if (request == null || listener == null) {
            return this;
        }
        request = request.listener(new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target,
                                        boolean isFirstResource) {
                String message = e != null && e.getMessage() != null ? e.getMessage() : "load failed: " + model;
                return listener.onLoadFailed(message, isFirstResource);
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                           boolean isFirstResource) {
                return listener.onResourceReady(resource, dataSource == DataSource.MEMORY_CACHE);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        if (request == null || view == null) {
            return;
        }
        request.into(view);
    }

    /** The resource goes to target; the view shows the placeholder while loading and the error image. */
    public <R> void into(ImageView view, final AbstractImageLoaderTarget<R> target) {
        if (request == null || view == null || target == null) {
            return;
        }
        request.into(new CustomViewTarget<ImageView, R>(view) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                getView().setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                getView().setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
                target.onResourceReady(resource);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                getView().setImageDrawable(placeholder);
            }
        });
    }

    /** Clears Glide's memory cache now and its disk cache on a background thread. */
    public void clearCache(Context context) {
        if (context == null) {
            return;
        }
        final Glide glide = Glide.get(context.getApplicationContext());
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }, "ImageLoader-clearDiskCache").start();
    }

    private static RequestBuilder newRequest(Context context, ImageLoaderOptions options) {
        RequestBuilder builder = options != null && options.asBitmap
                ? Glide.with(context).asBitmap() : Glide.with(context).asDrawable();
        if (options == null) {
            return builder;
        }
        RequestOptions requestOptions = new RequestOptions();
        if (options.placeholderId != 0) {
            requestOptions = requestOptions.placeholder(options.placeholderId);
        }
        if (options.errorId != 0) {
            requestOptions = requestOptions.error(options.errorId);
        }
        if (options.overrideWidth > 0 && options.overrideHeight > 0) {
            requestOptions = requestOptions.override(options.overrideWidth, options.overrideHeight);
        }
        builder = builder.apply(requestOptions);
        if (options.thumbnail > 0f && options.thumbnail < 1f) {
            builder = builder.thumbnail(options.thumbnail);
        }
        return builder;
    }
}
