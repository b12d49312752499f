package com.taltaza.taltaza.base;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.taltaza.taltaza.R;

/**
 * The picture selector's image loader, on Glide: full images for the preview, square
 * centre-cropped thumbnails (a video's first frame for a video) for the picker grid.
 * A destroyed activity loads nothing.
 */
public class GlideImageEngine implements ImageEngine {

    private static final int GRID_SIZE = 200;

    private static final class Holder {
        private static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return Holder.INSTANCE;
    }

    private GlideImageEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(GRID_SIZE, GRID_SIZE)
                .centerCrop()
                .placeholder(R.mipmap.ic_loading_2)
                .into(imageView);
    }

    private static boolean isDestroyed(Context context) {
        return context instanceof Activity
                && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing());
    }
}
