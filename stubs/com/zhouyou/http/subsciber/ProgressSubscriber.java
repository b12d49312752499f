/*
 * Stand-in for RxEasyHttp's ProgressSubscriber (com.zhouyou.http): a BaseSubscriber that shows the
 * supplied dialog while it runs.
 */
package com.zhouyou.http.subsciber;

import android.app.Dialog;
import android.content.Context;
import com.zhouyou.http.exception.ApiException;

public abstract class ProgressSubscriber<T> extends BaseSubscriber<T> {
    private final boolean isShowProgress;
    private Dialog dialog;

    public ProgressSubscriber(Context context, IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.isShowProgress = isShowProgress;
        if (progressDialog != null) {
            dialog = progressDialog.getDialog();
            if (dialog != null) {
                dialog.setCancelable(isCancel);
            }
        }
    }

    @Override
    protected void onStart() {
        if (isShowProgress && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
