/*
 * A singleton that loads images into an ImageView through the Aliyun ImageLoaderImpl. Every
 * overload returns early for a destroyed Activity and only logs when the context is null.
 * Otherwise it builds options with a 0.1 thumbnail and one drawable used as both placeholder and
 * error image, then loads a URL or a resource id. The overloads differ in image source, whether
 * the caller supplies that drawable (the default is ERROR) and an optional size override.
 * cleanCache clears the loader's cache.
 */
package com.taltaza.taltaza.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.R;

/**
 * Description: glid 图片加载封装类 <br>
 */
public class GlideUtils {

    private String TAG = GlideUtils.class.getSimpleName();
    /**
     * The default placeholder and error drawable for the overloads that take no errorRes.
     */
    private static int ERROR = R.mipmap.ic_loading_1;
    public static int ERROR_RECT = R.mipmap.ic_loading_2;

    public static GlideUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe without locking.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideUtils INSTANCE = new GlideUtils();
    }

    private GlideUtils() {
    }


    public void loadImage(Context context, String url, int errorRes, ImageView into) {
        // Only Activity contexts are checked for destruction; other contexts go straight to the
        // null check.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            // A new loader is built for each call, so no state carries over between loads.
            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // thumbnail(0.1f) shows a tenth-size preview first, and errorRes serves as both
            // placeholder and error image.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).placeholder(errorRes).error(errorRes).build();

            // 加载网络图片
            imageLoader.loadImage(context, url, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }

    public void loadImage(Context context, int resId, int errorRes, ImageView into) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // The same options as the URL overload, but the source is a local resource id.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).placeholder(errorRes).error(errorRes).build();

            // 加载资源图片
            imageLoader.loadImage(context, resId, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }

    public void loadImage(Context context, String url, ImageView into) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            // The caller gives no drawable, so ERROR serves as both placeholder and error image.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).error(ERROR).placeholder(ERROR).build();

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // 加载网络图片
            imageLoader.loadImage(context, url, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }

    public void loadImage(Context context, String url, ImageView into, Integer width, Integer height) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            // override asks the loader to decode at width by height instead of the view's measured
            // size.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).override(width, height).error(ERROR).placeholder(ERROR).build();

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // 加载网络图片
            imageLoader.loadImage(context, url, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }


    /**
     * Matches the Integer overload above but takes primitive ints and places the size before the
     * target view.
     */
    public void loadImage(Context context, String url, int width, int height, ImageView into) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).override(width, height).error(ERROR).placeholder(ERROR).build();

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // 加载网络图片
            imageLoader.loadImage(context, url, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }

    public void loadImage(Context context, int resId, ImageView into) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context != null) {

            // The resource-id version of the default-drawable load.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder().thumbnail(0.1f).error(ERROR).placeholder(ERROR).build();

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            // 加载资源图片
            imageLoader.loadImage(context, resId, options).into(into);
        } else {
            LogUtils.d(TAG, "Picture loading failed,context is null");
        }
    }

    public void cleanCache(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        // Unlike the load methods, there is no null check here, so the context is passed to
        // clearCache as given.
        ImageLoaderImpl imageLoader = new ImageLoaderImpl();
        imageLoader.clearCache(context);
    }

}
