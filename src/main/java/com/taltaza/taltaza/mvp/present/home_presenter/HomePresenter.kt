package com.taltaza.taltaza.mvp.present.home_presenter

import com.taltaza.taltaza.bean.common.CountBean
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.BasePresenter

/**
 * 首页业务接口: live rooms and short videos.
 */
class HomePresenter : BasePresenter() {

    /** Open live rooms. api/homepage/getRoomList `{pageNum, pageSize, userId}` → rooms (empty when none) */
    fun getRoomList(pageNum: Int, pageSize: Int, requestCallBack: ProgressDialogCallBack<ArrayList<HomeLiveRoomBean>>) {
        val body = userBody()
        body["pageNum"] = pageNum
        body["pageSize"] = pageSize
        post("api/homepage/getRoomList", body, requestCallBack)
    }

    /**
     * Counts one play of a short video against the free quota.
     * api/homepage/addPlayVideoCount `{videoId, userId}` → CountBean, count 1 = may play.
     */
    fun addPlayVideoCount(videoId: Int, requestCallBack: SimpleCallBack<CountBean>) {
        val body = userBody()
        body["videoId"] = videoId
        post("api/homepage/addPlayVideoCount", body, requestCallBack)
    }

    /** Likes a short video. api/homepage/praiseShortVideo `{videoId, userId}` */
    fun praiseShortVideo(videoId: Int, requestCallBack: SimpleCallBack<Any>) {
        val body = userBody()
        body["videoId"] = videoId
        post("api/homepage/praiseShortVideo", body, requestCallBack)
    }
}
