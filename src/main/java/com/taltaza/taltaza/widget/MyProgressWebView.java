/*
 * Adds a thin horizontal progress bar on top of a BridgeWebView and drives it from page-load
 * progress. init creates the bar as a child view and installs an inner WebChromeClient. While
 * loading, that client shows the bar and updates its value, and it hides the bar at 100.
 * onScrollChanged moves the bar to the current scroll offset so it stays at the top of the visible
 * area.
 */
package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.taltaza.taltaza.R;

public class MyProgressWebView extends BridgeWebView {

    private ProgressBar mProgressBar;

    public MyProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyProgressWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.color.web_bg);
        // The horizontal style gives a determinate bar that setProgress can fill from 0 to 100.
        mProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 pixels tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                8);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_horizontal);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);

        // The bar depends on this client; replacing it with another WebChromeClient stops the
        // progress updates.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)
                mProgressBar.getLayoutParams();
        // l and t are the scroll offsets, so after scrolling 300 pixels down the bar is placed at
        // y = 300, the visible top.
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //结束
            if (newProgress == 100) {
                mProgressBar.setVisibility(GONE);
            } else {
                // Shows the bar again when a new load starts after an earlier one finished.
                if (mProgressBar.getVisibility() == GONE)
                    mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
