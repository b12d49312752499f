/*
 * Shows a swipeable image preview from a list of path strings, with one inflated page view per
 * position. Each page loads its path as a bitmap through ImageLoaderImpl. MediaUtils.isLongImg
 * then chooses between the zoomable PhotoView and the SubsamplingScaleImageView, and only the
 * chosen one is left visible. Tapping either view calls ImageBackListener.onActivityBackPressed.
 * The page view itself is the key object ViewPager tracks, which ties instantiateItem,
 * isViewFromObject and destroyItem together.
 */
package com.taltaza.taltaza.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aliyun.svideo.common.utils.image.AbstractImageLoaderTarget;
import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.aliyun.svideo.common.utils.image.ImageLoaderRequestListener;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.taltaza.taltaza.R;

import java.util.List;

public class SimpleFragmentAdapter extends PagerAdapter {
    private List<String> imagePaths;
    private ImageBackListener listener;

    public SimpleFragmentAdapter(List<String> images, ImageBackListener listener) {
        imagePaths = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than throwing.
        return null != imagePaths ? imagePaths.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The identity check works because instantiateItem returns the inflated view as the page's
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_image_preview, container, false);
        PhotoView imageView = inflate.findViewById(R.id.preview_image);
        SubsamplingScaleImageView longImg = inflate.findViewById(R.id.longImg);
        ImageView ivPlay = inflate.findViewById(R.id.iv_play);
        // The preview layout has a play icon, and it is always hidden here.
        ivPlay.setVisibility(View.GONE);
        final ProgressBar progressBar = inflate.findViewById(R.id.progress);
        // The spinner stays on until a load succeeds. After a failure or for an empty path it
        // remains visible.
        progressBar.setVisibility(View.VISIBLE);
        String imgPath = imagePaths.get(position);
        // An empty path still yields a page, but it has no image, no tap handlers and the spinner
        // left on.
        if (!TextUtils.isEmpty(imgPath)) {

            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            imageLoader.loadImage(imageView.getContext(), imgPath,
                    new ImageLoaderOptions.Builder()
                            .asBitmap()
                            .placeholder(android.R.color.black)
                            .thumbnail(0.1f)
                            .build())
                    .listener(new ImageLoaderRequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, boolean isFromMemoryCache) {
                            // Only one of the two views is shown. For example, a bitmap that
                            // isLongImg accepts shows longImg and hides imageView.
                            if (null != resource) {
                                boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                                // 判断是否是长图，加载显示方式
                                longImg.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                                imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(String errorMessage, boolean isFromMemoryCache) {
                            return false;
                        }
                    })
                    .into(imageView, new AbstractImageLoaderTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource) {
                            // Repeats the isLongImg check so the bitmap goes to the same view the
                            // request listener made visible.
                            if (MediaUtils.isLongImg(resource.getWidth(), resource.getHeight())) {
                                displayLongImage(resource, longImg);
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });

            // 单击关闭预览
            OnViewTapListener listener = new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The local variable named listener shadows this field, so the outer instance
                    // is named explicitly.
                    if (SimpleFragmentAdapter.this.listener != null) {
                        SimpleFragmentAdapter.this.listener.onActivityBackPressed();
                    }
                }
            };
            imageView.setOnViewTapListener(listener);
            // The long image view uses a plain click listener for the same close action.
            longImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SimpleFragmentAdapter.this.listener != null) {
                        SimpleFragmentAdapter.this.listener.onActivityBackPressed();
                    }
                }
            });
        }
        // The page is added to the container before instantiateItem returns, as PagerAdapter
        // expects.
        container.addView(inflate, 0);
        return inflate;
    }

    /**
     * 加载长图
     */
    private void displayLongImage(Bitmap resource, SubsamplingScaleImageView longImg) {
        longImg.setQuickScaleEnabled(true);
        longImg.setZoomEnabled(true);
        longImg.setPanEnabled(true);
        longImg.setDoubleTapZoomDuration(100);
        longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImg.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        // Starts from an ImageViewState of scale 0, center (0, 0) and orientation 0, with the
        // CENTER_CROP minimum scale type set above.
        longImg.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
    }

    /**
     * The host implements this to close the preview when either image view is tapped.
     */
    public interface ImageBackListener {

        void onActivityBackPressed();

    }
}
