/*
 * Callback for an unfollow on a feed item shown with a LikeView. Any success, whatever the
 * response body, sets areInterested to 0. It then redraws the view on the UI thread from the bean,
 * and errors become a short toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.widget.LikeView
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DynamicUnfollowLikeCallback (
    private val dynamicBean: DynamicBean,
    private val likeView: LikeView
):SimpleCallBack<Any>() {
    override fun onError(af: ApiException?) {
        ToastUtils.showShort(af?.message.toString())
    }

    override fun onSuccess(o: Any?) {
        dynamicBean.areInterested=0

        ThreadUtils.runOnUiThread{
            likeView.setLike(dynamicBean.userId,dynamicBean.areInterested)
        }


    }

}
