/*
 * Reports a video play to the server through a HomePresenter and turns the reply into a success or
 * failure callback. A network error shows a short toast and calls neither callback, while a reply
 * is judged by its count field.
 */
package com.taltaza.taltaza.utils

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.common.CountBean
import com.taltaza.taltaza.mvp.present.home_presenter.HomePresenter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * @Package: com.taltaza.taltaza.utils
 * @Description: 视频播放工具类
 */
class PlayerUtils {
    private object Holder {
        val INSTANCE = PlayerUtils()
    }

    companion object {
        @get:JvmName("instanceOf")
        val instance = Holder.INSTANCE
        fun getInstance() = instance
    }

    /**
     * The presenter is built on the first addPlayVideoCount call and reused after that.
     */
    private val homePresenter by lazy {
        HomePresenter()
    }

    /*
    *  添加播放视频的量
    * */
    fun addPlayVideoCount(id: Int, callBack: PlayVideoCallBack?) {
        homePresenter.addPlayVideoCount(id, object : SimpleCallBack<CountBean>() {
            override fun onError(e: ApiException?) {
                ToastUtils.showShort(e?.message)
            }

            override fun onSuccess(response: CountBean?) {
                // Only a non-null reply whose count is exactly 1 counts as success. For example,
                // count 0 or 2, or a null body, goes to onPlayVideoFail.
                if (response != null && response.count == 1) {
                    callBack?.onPlayVideoSuc()
                } else {
                    callBack?.onPlayVideoFail()
                }
            }
        })
    }

    /**
     * callBack may be null, and then the outcome is dropped without notice.
     */
    interface PlayVideoCallBack {
        fun onPlayVideoSuc()
        fun onPlayVideoFail()
    }
}
