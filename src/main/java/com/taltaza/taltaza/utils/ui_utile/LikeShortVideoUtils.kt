/*
 * Likes a short video once: an unpraised bean is sent through the shared presenter, and on success
 * the bean, icon and count label are updated; otherwise a toast is shown.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.short_adapter.LittleVideoListAdapter
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.mvp.present.home_presenter.HomePresenter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

object LikeShortVideoUtils {

    /**
     * A single presenter, created on first use, serves every call.
     */
    private val homePresenter by lazy {
        HomePresenter()
    }

    fun addPraise(holder: LittleVideoListAdapter.MyHolder, shortVideoBean: ShortVideoBean){
        // Only 0 means not yet praised; any other value goes to the toast branch.
        if (shortVideoBean.praiseState==0){
            homePresenter.praiseShortVideo(shortVideoBean.id, object :SimpleCallBack<Any>(){
                override fun onError(e: ApiException) {
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(response: Any) {
                    // State changes only after the request succeeds, e.g. praiseNum 4 becomes 5
                    // and the label shows "5".
                    shortVideoBean.praiseState = 1
                    shortVideoBean.praiseNum += 1
                    holder.likeImage.setImageResource(R.mipmap.ic_short_video_like)
                    holder.tv_likeNum.text = "${shortVideoBean.praiseNum}"
                }


            })
        }else{
            ToastUtils.showShort("你已经点赞过该视频")
        }
    }

}
