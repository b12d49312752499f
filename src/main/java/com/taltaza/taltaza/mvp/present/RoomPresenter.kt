package com.taltaza.taltaza.mvp.present

import com.taltaza.taltaza.bean.live.RoomManagerBean
import com.taltaza.taltaza.bean.live.RoomUserInfoBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.BasePresenter

/**
 * 直播间业务接口: the user card in a room and the room managers.
 */
class RoomPresenter : BasePresenter() {

    /** A user's card in a room. room/room/getRoomUserInfo `{userId, targetUserId}` */
    fun getRoomUserInfo(userId: Long, targetUserId: Long, requestCallBack: SimpleCallBack<RoomUserInfoBean>) {
        val body = userBody()
        body["userId"] = userId
        body["targetUserId"] = targetUserId
        post("room/room/getRoomUserInfo", body, requestCallBack)
    }

    /**
     * Candidates (fans) with their manager flags, 20 a page, optionally by nickname.
     * room/room/getRoomManagerList `{pageNum, pageSize, search, userId}`
     */
    fun getRoomManagerList(pageNum: Int, search: String?, requestCallBack: ProgressDialogCallBack<RoomManagerBean>) {
        val body = userBody()
        body["pageNum"] = pageNum
        body["pageSize"] = 20
        body["search"] = search
        post("room/room/getRoomManagerList", body, requestCallBack)
    }

    /** room/room/setRoomManager `{targetUserId, userId}` */
    fun setRoomManager(userId: Long, requestCallBack: SimpleCallBack<Any>) {
        val body = userBody()
        body["targetUserId"] = userId
        post("room/room/setRoomManager", body, requestCallBack)
    }

    /** room/room/deleteRoomManager `{targetUserId, userId}` */
    fun deleteRoomManager(targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val body = userBody()
        body["targetUserId"] = targetUserId
        post("room/room/deleteRoomManager", body, requestCallBack)
    }
}
