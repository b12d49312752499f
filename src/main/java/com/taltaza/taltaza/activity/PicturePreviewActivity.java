/*
 * A full-screen swipeable preview of image paths passed in the "images" extra. It opens at the
 * "position" extra and shows an "n/total" page indicator. initView reads the extras, initListener
 * builds the SimpleFragmentAdapter and jumps to the start page, and initData keeps the indicator
 * in step with page changes. The adapter calls back through onActivityBackPressed to close the
 * screen.
 */
package com.taltaza.taltaza.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.widget.PreviewViewPager;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.adapter.SimpleFragmentAdapter;
import com.taltaza.taltaza.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class PicturePreviewActivity extends BaseActivity implements SimpleFragmentAdapter.ImageBackListener {
    private TextView pageIndicator;
    private PreviewViewPager viewPager;
    private SimpleFragmentAdapter adapter;
    /**
     * Starts as an empty list so size() works before initView replaces it with the list from the
     * extras.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * A zero-based page index. The indicator shows it plus one.
     */
    private int currentPosition;

    private void initViewPageAdapterData() {
        // Example: currentPosition 2 with five images shows "3/5".
        pageIndicator.setText((currentPosition + 1) + "/" + imagePaths.size());
        adapter = new SimpleFragmentAdapter(imagePaths, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.preview_pager);
        pageIndicator = findViewById(R.id.page_indicator);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getStringArrayList returns null when the key is absent, which is why there is a null
            // check below.
            imagePaths = extras.getStringArrayList("images");
            currentPosition = extras.getInt("position", 0);
        }
        // finish() only schedules the close, so initListener still runs. Resetting to an empty
        // list keeps imagePaths.size() there from failing on null.
        if (imagePaths == null || imagePaths.size() == 0) {
            imagePaths = new ArrayList<>();
            finish();
        }
    }

    @Override
    protected void initListener() {
        initViewPageAdapterData();
    }

    @Override
    public void onActivityBackPressed() {
        finish();
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_black).setOnClickListener(v -> finish());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of four pages shows "1/4".
                pageIndicator.setText((position + 1) + "/" + imagePaths.size());
            }
        });
    }

    @Override
    protected void setTitle() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected int showNetworkError() {
        return R.layout.activity_picture_preview;
    }

}
