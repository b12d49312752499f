package com.taltaza.taltaza.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import com.taltaza.taltaza.dialog.AnimatedLoadingDialog;
import com.taltaza.taltaza.mqtt.ShowToastUtils;

import com.zhouyou.http.subsciber.IProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fixes the order of the setup hooks that loadData runs. loadData can run again from the network
 * retry in FatherActivity, so these hooks may run more than once.
 */
public abstract class BaseActivity extends FatherActivity {
    private ProgressDialog progressDialog;
    /**
     * Keeps one dialog per activity. If it is still showing, it is dismissed first, so callers
     * always get a hidden dialog to show.
     */
    protected IProgressDialog progressDialogSupplier = () -> {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(BaseActivity.this);
            progressDialog.setMessage("请稍候...");
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        return progressDialog;
    };
    /** The names most screens use for the supplier above and for this activity. */
    protected IProgressDialog mProgressDialog = progressDialogSupplier;
    protected Activity mActivity = this;
    protected Context mContext = this;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // beforeCreate runs before setContentView. initBundle runs after it, so views exist when
        // the bundle is read.
        beforeCreate();
        setTitleColor();
        setContentView(getLayoutId());
        initBundle(savedInstanceState);
        setTitle();
        initView();
        initListener();
        initData();
    }

    /**
     * 获取加载对话框
     *
     * @return
     */
    protected ProgressDialog getProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
        }
        return progressDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog opened through showLoading and cancels the shared toast.
        dismissLoading();
        ShowToastUtils.instance().cancel();
    }

    public void showLoading() {
        AnimatedLoadingDialog.showWithoutMessage(activity);
    }

    public void dismissLoading() {
        AnimatedLoadingDialog.dismiss(activity);
    }

    /**
     * 处理onCreate传入的Bundle
     *
     * @param savedInstanceState
     */
    protected void initBundle(Bundle savedInstanceState) {
    }

    /**
     * 获取布局id. Most screens name it getLayoutID, a few getContent or showNetworkError.
     */
    protected int getLayoutId() {
        return getLayoutID();
    }

    protected int getLayoutID() {
        return getContent();
    }

    protected int getContent() {
        return showNetworkError();
    }

    protected int showNetworkError() {
        return 0;
    }

    /** Whether loading waits for a network: most screens name it isOpenNoWork. */
    @Override
    protected boolean isNetworkRequired() {
        return isOpenNoWork();
    }

    protected boolean isOpenNoWork() {
        return false;
    }

    /** The status (title) bar: dark text on the screen's own colour; runs before the layout is set. */
    protected void setTitleColor() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected void addFragment(int containerId, SupportFragment fragment) {
        loadRootFragment(containerId, fragment);
    }

    /**
     * 初始化界面布局
     */
    protected abstract void initView();

    /**
     * 初始化监听. Most screens name it setListener.
     */
    protected void initListener() {
        setListener();
    }

    protected void setListener() {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 先执行beforeCreate才开始加载布局文件
     */
    protected void beforeCreate() {
    }


    /**
     * 设置标题
     */
    protected abstract void setTitle();
}
