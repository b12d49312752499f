/*
 * Stand-in for PictureSelector 2.x's external preview screen (com.luck.picture.lib), which the
 * registry does not serve in the API this app uses: the given items full screen in a swipeable
 * PreviewViewPager of zoomable PhotoViews, opened at the given position; a tap closes it. Images
 * load through the ImageEngine (or decoded down-sampled without one). Must be declared in the
 * app's manifest.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.PreviewViewPager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PictureExternalPreviewActivity extends Activity {
    static final String EXTRA_THEME = "picture.theme";
    static final String EXTRA_MEDIAS = "picture.medias";
    static final String EXTRA_POSITION = "picture.position";

    private List<LocalMedia> medias = new ArrayList<>();
    private ImageEngine engine;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        ArrayList<LocalMedia> given = getIntent().getParcelableArrayListExtra(EXTRA_MEDIAS);
        if (given != null) {
            medias = given;
        }
        engine = PictureSelector.resolveEngine();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        PreviewViewPager pager = new PreviewViewPager(this);
        pager.setTag("picture_preview_pager");
        pager.setAdapter(new PreviewAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = Math.round(16 * getResources().getDisplayMetrics().density);
        root.addView(indicator, params);
        setContentView(root);

        int position = Math.max(0, Math.min(medias.size() - 1, getIntent().getIntExtra(EXTRA_POSITION, 0)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showIndicator(page);
            }
        });
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int page) {
        indicator.setText(String.format(Locale.US, "%d/%d", page + 1, medias.size()));
    }

    /** What the app would upload: the compressed, else the cropped, else the original file. */
    private static String displayPath(LocalMedia media) {
        if (media.isCompressed() && media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        if (media.isCut() && media.getCutPath() != null) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    private final class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LocalMedia media = medias.get(position);
            PhotoView photo = new PhotoView(PictureExternalPreviewActivity.this);
            photo.setOnViewTapListener((view, x, y) -> finish());
            String path = displayPath(media);
            if (engine != null) {
                engine.loadImage(PictureExternalPreviewActivity.this, path, photo);
            } else {
                int size = Math.max(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);
                photo.setImageBitmap(PictureSelectorActivity.decode(PictureExternalPreviewActivity.this, path,
                        PictureMimeType.isHasVideo(media.getMimeType()), size));
            }
            container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return photo;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
