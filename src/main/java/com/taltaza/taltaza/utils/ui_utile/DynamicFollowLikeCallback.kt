/*
 * Callback for a follow request on a feed item. On success it copies the returned follow type into
 * the DynamicBean, then redraws the LikeView on the UI thread. On error it shows the exception
 * message as a short toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.taltaza.taltaza.widget.LikeView
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DynamicFollowLikeCallback(
    private val dynamicBean: DynamicBean,
    private val likeView: LikeView
):SimpleCallBack<FollowerTypeBean>() {
    override fun onError(af: ApiException?) {
        ToastUtils.showShort(af?.message.toString())
    }

    override fun onSuccess(data: FollowerTypeBean?) {
        if(data!=null){
            dynamicBean.areInterested=data.type

            // setLike reads areInterested back from the bean, so the assignment above must come
            // first or the view shows the old state.
            ThreadUtils.runOnUiThread{
                likeView.setLike(dynamicBean.userId,dynamicBean.areInterested)
            }
        }



    }

}
