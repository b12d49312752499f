package com.taltaza.taltaza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.base.BaseActivity;
import com.taltaza.taltaza.widget.MyProgressWebView;

/**
 * Shows one web page (agreements, the platform notice, banner links) under a title bar. Links
 * opened from the page stay in this web view, and back steps through its history first.
 */
public class WebViewActivity extends BaseActivity {
    private MyProgressWebView webView;

    /**
     * Opens the page from whatever screen is on top, so callers need no context.
     */
    public static void start(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityUtils.startActivity(bundle, WebViewActivity.class);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean isOpenNoWork() {
        return false;
    }

    @Override
    protected void setTitle() {
        ((ImageView) findViewById(R.id.title_left_view)).setImageResource(R.mipmap.icon_return_black);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_name)).setText(title == null ? "" : title);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_left_view).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
