/*
 * Handles an unfollow reply: errors become a toast after the base handling, and any success resets
 * the follow state to 0 in both the LikeCallBack and the TextView styling.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class UserUnfollowCallback(
    private val callBack: LikeViewUtils.LikeCallBack,
    private val textView: TextView, private val progressDialog: IProgressDialog, dialog: IProgressDialog, isShowProgress: Boolean, isCancelable: Boolean
) : ProgressDialogCallBack<Any>(dialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
        ToastUtils.showShort(e.message)
    }

    /**
     * The body is never read, so 0 is used directly for both steps; only the view update is moved
     * to the UI thread.
     */
    override fun onSuccess(response: Any) {
        callBack.updateUserFollowers(0)
        ThreadUtils.runOnUiThread {
            LikeViewUtils.setLiveLikeView(0, textView)
        }
    }

}
