/*
 * Applies a successful live-user unfollow by sending follow type 0 for userId to the optional
 * listener and restyling the TextView with type 0 on the UI thread, while an error only shows a
 * toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class LiveUserUnfollowCallback(private val callBack: LikeViewUtils.LiveUserInfoLikeCallBack?,
                               private val userId: Long, private val textView: TextView) :
        SimpleCallBack<Any>() {
    override fun onError(e: ApiException) {
        ToastUtils.showShort(e.message)
    }

    override fun onSuccess(response: Any) {

        // The reply body is not read, so type 0 is sent whatever the server returns.
        callBack?.updateUserFollowers(0, userId)
        ThreadUtils.runOnUiThread {
            LikeViewUtils.setLiveUserInfoLikeView(0, textView)
        }
    }
}
