/*
 * Base fragment that inflates its layout once and keeps it in rootView, so later onCreateView
 * calls reuse the same view instead of rebuilding it. On that first call it stores the host
 * activity, inflates the layout from getLayoutId, then calls parseArguments, the network check,
 * initBeforeView, initView, initListener and initData in that order. Subclasses fill in these
 * hooks and call showLoading and dismiss around their work. getView is overridden to return the
 * kept view.
 */
package com.taltaza.taltaza.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.dialog.AnimatedLoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;

import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class BaseFragment extends SupportFragment {
    protected Activity activity;
    protected View rootView;
    private ProgressDialog progressDialog;
    /**
     * Hands out one ProgressDialog bound to the host activity, created on first use; if it is
     * already showing it is dismissed first, so the caller always gets back a dialog that is not
     * on screen.
     */
    protected IProgressDialog progressDialogSupplier = () -> {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("请稍候...");
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        return progressDialog;
    };
    /** The names most fragments use for the supplier above and for the host activity. */
    protected IProgressDialog mProgressDialog = progressDialogSupplier;
    /**
     * Both of these are set in onCreateView and are null before it runs.
     */
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup block runs only while rootView is null, so the hooks run once for each
        // fragment instance, even when the view is requested again.
        if (null == rootView) {
            activity = getActivity();
            mActivity = getActivity();
            mContext = mActivity;
            // The host fields are set before this line so that getLayoutId and the later hooks can
            // already use them.
            rootView = inflater.inflate(getLayoutId(), container, false);
            parseArguments(savedInstanceState);
            // A missing network does not stop setup: the error view is offered to the subclass,
            // and initView and the later hooks still run.
            if (!checkNetwork()) {
                showNetworkError();
            }
            initBeforeView();
            initView();
            initListener();
            initData();
        }
        // A view can have only one parent. Detaching the kept view lets it be added to the new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 设置网络不好的布局视图
     */
    protected void showNetworkError() {
        // The view is inflated without a parent and only handed to setNetworkErrorView; placing it
        // on screen is up to the subclass.
        View networkErrorView = getActivity().getLayoutInflater().inflate(R.layout.activity_network, null);
        setNetworkErrorView(networkErrorView);
    }

    /** Most fragments name it noWork. */
    protected void setNetworkErrorView(View networkErrorView) {
        noWork(networkErrorView);
    }

    protected void noWork(View view) {
    }

    /**
     * 检查网络
     *
     * @return
     */
    protected boolean checkNetwork() {
        // On a lost connection this also closes any loading dialog before reporting false.
        if (NetworkUtils.isConnected()) {
            return true;
        } else {
            dismiss();
            return false;
        }
    }

    /**
     * 解析参数
     */
    protected void parseArguments(Bundle savedInstanceState) {
    }

    /**
     * 初始化视图面板
     */
    protected abstract void initView();

    /**
     * 获取布局id. Most fragments name it getLayoutID.
     */
    protected int getLayoutId() {
        return getLayoutID();
    }

    /**
     * Fragments that override neither layout method inflate resource id 0.
     */
    protected int getLayoutID() {
        return 0;
    }

    /**
     * 初始化事件监听. Most fragments name it setListener.
     */
    protected void initListener() {
        setListener();
    }

    protected void setListener() {
    }

    /**
     * initView之前调用. Most fragments set their title here.
     */
    protected void initBeforeView() {
        setTitle();
    }

    protected void setTitle() {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected void showLoading() {
        AnimatedLoadingDialog.showWithoutMessage(activity);
    }

    protected void dismiss() {
        AnimatedLoadingDialog.dismiss(activity);
    }

    /**
     * Returns the kept view, which is non-null from the first onCreateView call on.
     */
    @Nullable
    @Override
    public View getView() {
        return rootView;
    }

}
