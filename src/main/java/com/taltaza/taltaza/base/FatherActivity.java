/*
 * Activity base that keeps the creation bundle and decides whether the subclass's loadData may
 * run. After onCreate, loadData runs at once unless isNetworkRequired is true and there is no
 * connection. In that case the activity shows the network error layout, and its retry button calls
 * loadData again with the same saved bundle once a connection is back.
 */
package com.taltaza.taltaza.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.taltaza.taltaza.R;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class FatherActivity extends SupportActivity {
    protected Activity activity;
    /**
     * Kept so that a later retry can pass loadData the same bundle that onCreate received.
     */
    private Bundle savedBundle;
    protected TextView retryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveState(savedInstanceState);
        checkNetworkAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void saveState(Bundle savedInstanceState) {
        activity = this;
        this.savedBundle = savedInstanceState;
    }

    protected void checkNetworkAndLoad() {
        // When no network is required, loadData runs without the NetworkUtils.isConnected() check.
        if (isNetworkRequired()) {
            if (NetworkUtils.isConnected()) {
                loadData(savedBundle);
            } else {
                showNetworkError();
            }
        } else {
            loadData(savedBundle);
        }
    }

    protected abstract void loadData(Bundle savedInstanceState);

    protected abstract boolean isNetworkRequired();

    /**
     * Replaces the content with the error layout; retryButton is only set once this runs.
     */
    private void showNetworkError() {
        setContentView(R.layout.activity_network);
        retryButton = findViewById(R.id.tv_net_Click);
        retryButton.setOnClickListener(view -> retryLoad());

    }

    /**
     * If there is still no connection, only a short toast is shown and the error layout stays on
     * screen.
     */
    private void retryLoad() {
        if (NetworkUtils.isConnected()) {
            loadData(savedBundle);
        } else {
            ToastUtils.showShort(R.string.network_anomalies);
        }
    }

}
