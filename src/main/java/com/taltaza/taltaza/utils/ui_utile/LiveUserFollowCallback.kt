/*
 * Applies the reply to a live-user follow request: the type in a non-null FollowerTypeBean goes to
 * the optional listener together with userId, and LikeViewUtils restyles the given TextView with
 * that type on the UI thread.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class LiveUserFollowCallback(private val callBack: LikeViewUtils.LiveUserInfoLikeCallBack?,
                             private val userId: Long, private val textView: TextView) :
        SimpleCallBack<FollowerTypeBean>() {

    override fun onError(e: ApiException) {
        ToastUtils.showShort(e.message)
    }

    override fun onSuccess(response: FollowerTypeBean?) {
        // A null reply changes neither the listener nor the view.
        if (response != null) {
            callBack?.updateUserFollowers(response.type, userId)
            ThreadUtils.runOnUiThread {
                LikeViewUtils.setLiveUserInfoLikeView(response.type, textView)
            }
        }
    }
}
