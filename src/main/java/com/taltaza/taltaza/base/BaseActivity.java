package com.taltaza.taltaza.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.taltaza.taltaza.dialog.LoadingDialog2;
import com.taltaza.taltaza.mqtt.ShowToastUtils;

import com.zhouyou.http.subsciber.IProgressDialog;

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

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // beforeCreate runs before setContentView. initBundle runs after it, so views exist when
        // the bundle is read.
        beforeCreate();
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
        LoadingDialog2.showWithoutMessage(activity);
    }

    public void dismissLoading() {
        LoadingDialog2.dismiss(activity);
    }

    /**
     * 处理onCreate传入的Bundle
     *
     * @param savedInstanceState
     */
    protected void initBundle(Bundle savedInstanceState) {
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面布局
     */
    protected abstract void initView();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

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
