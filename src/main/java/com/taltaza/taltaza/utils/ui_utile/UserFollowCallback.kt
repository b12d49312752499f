/*
 * After a follow request, errors become a toast once the base class has handled them; on success
 * the reply's follow type goes to the LikeCallBack and restyles the TextView through
 * LikeViewUtils.setLiveLikeView.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class UserFollowCallback(
    private val callBack: LikeViewUtils.LikeCallBack,
    private val textView: TextView, private val progressDialog: IProgressDialog, dialog: IProgressDialog, isShowProgress: Boolean, isCancelable: Boolean
) : ProgressDialogCallBack<FollowerTypeBean>(dialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
        ToastUtils.showShort(e.message)
    }

    override fun onSuccess(response: FollowerTypeBean?) {
        response?.apply {
            callBack.updateUserFollowers(response.type)
            // setLiveLikeView is posted to the UI thread because it changes a view;
            // updateUserFollowers above runs on whichever thread delivered the reply.
            ThreadUtils.runOnUiThread {
                LikeViewUtils.setLiveLikeView(response.type, textView)
            }
        }
    }

}
