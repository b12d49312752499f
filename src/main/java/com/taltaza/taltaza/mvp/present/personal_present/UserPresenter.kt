package com.taltaza.taltaza.mvp.present.personal_present

import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.bean.user.AutoMsgBean
import com.taltaza.taltaza.bean.user.CheckAnchorInfoBean
import com.taltaza.taltaza.bean.user.CheckUserInfoIsPerfectVo
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.BasePresenter
import unnamed.RequstCallBack

/**
 * 用户业务接口: profile, account, follows, blacklist, anchor settings, photo wall and the 1-to-1
 * call billing. Every body carries the signed-in user as `userId`; the user a call is about goes
 * as `targetUserId`.
 */
class UserPresenter : BasePresenter() {

    // ---------------------------------------------------------------- profile

    /**
     * A user's home page (the signed-in user's own or another's).
     * api/user/getUserHomePage `{userId, targetUserId}` → ApiResult<UserHomePageInfoVo>
     */
    fun getUserHomePage(what: Int, userId: Long, requstCallBack: RequstCallBack) {
        val body = userBody()
        body["targetUserId"] = userId
        request(what, requstCallBack) { it.getUserHomePage(body) }
    }

    /** The live room author's home page: the same request as [getUserHomePage]. */
    fun loadUserInfo(authorUserId: Long, requestCallBack: SimpleCallBack<UserHomePageInfoVo>) {
        val body = userBody()
        body["targetUserId"] = authorUserId
        post("api/user/getUserHomePage", body, requestCallBack)
    }

    /** A user's details. api/user/getUserInfo `{userId, targetUserId}` → UserInfoVo */
    fun getUserInfo(userId: Long, requestCallBack: SimpleCallBack<UserInfoVo>) {
        val body = userBody()
        body["targetUserId"] = userId
        post("api/user/getUserInfo", body, requestCallBack)
    }

    /**
     * Saves the profile. api/user/updateUserInfo `{avatar, nickname, gender, sig, birthday, userId}`
     * (null fields are left out).
     */
    fun updateUserInfo(
        avatar: String?,
        nickname: String?,
        gender: Int,
        desc: String?,
        birthday: String?,
        requestCallBack: ProgressDialogCallBack<Any>
    ) {
        val body = userBody()
        body["avatar"] = avatar
        body["nickname"] = nickname
        body["gender"] = gender
        body["sig"] = desc
        body["birthday"] = birthday
        post("api/user/updateUserInfo", body, requestCallBack)
    }

    /**
     * First-run profile: gender 1 male, 0 female, -1 not chosen; birthday may be null.
     * api/user/updateGenderAndBirthday `{gender, birthday, userId}`
     */
    fun updateGenderAndBirthday(gender: Int, birthday: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["gender"] = gender
        body["birthday"] = birthday
        post("api/user/updateGenderAndBirthday", body, requestCallBack)
    }

    /** How many profile items are missing. api/user/checkUserInfoIsPerfect `{userId}` */
    fun checkUserInfoIsPerfect(requestCallBack: SimpleCallBack<CheckUserInfoIsPerfectVo>) {
        post("api/user/checkUserInfoIsPerfect", userBody(), requestCallBack)
    }

    // ---------------------------------------------------------------- account

    /** api/user/changePassword `{password, userId}` */
    fun changePassword(password: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["password"] = password
        post("api/user/changePassword", body, requestCallBack)
    }

    /** api/user/setLoginPassword `{password, userId}` */
    fun setLoginPassword(password: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["password"] = password
        post("api/user/setLoginPassword", body, requestCallBack)
    }

    /** Enters an invite code. api/user/bindCode `{sysCode, userId}` → ApiResult<Any> */
    fun bindCode(what: Int, sysCode: String?, requstCallBack: RequstCallBack) {
        val body = userBody()
        body["sysCode"] = sysCode
        request(what, requstCallBack) { it.bindCode(body) }
    }

    /** Binds Alipay for payouts. api/user/bindAlipay `{name, account, userId}` */
    fun bindAlipay(name: String?, account: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["name"] = name
        body["account"] = account
        post("api/user/bindAlipay", body, requestCallBack)
    }

    /** Binds WeChat for payouts. api/user/bindWx `{unionId, userId}` */
    fun bindWx(unionId: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["unionId"] = unionId
        post("api/user/bindWx", body, requestCallBack)
    }

    // ---------------------------------------------------------------- follows, blacklist

    /**
     * Follows [userId]; the answer tells the follow type (1 followed, 2 mutual).
     * api/user/followUser `{targetUserId, userId}`
     */
    fun followUser(userId: Long?, requestCallBack: CallBack<FollowerTypeBean>) {
        val body = userBody()
        body["targetUserId"] = userId
        post("api/user/followUser", body, requestCallBack)
    }

    /** api/user/unfollowUser `{targetUserId, userId}` */
    fun unfollowUser(userId: Long?, requestCallBack: CallBack<Any>) {
        val body = userBody()
        body["targetUserId"] = userId
        post("api/user/unfollowUser", body, requestCallBack)
    }

    /**
     * Fans of [targetUserId] (0: the signed-in user), 20 a page.
     * api/user/getFollowersList `{targetUserId, pageNum, pageSize, userId}`
     */
    fun getFollowersList(targetUserId: Long, pageNum: Int, requestCallBack: ProgressDialogCallBack<ArrayList<UserInfoVo>>) {
        post("api/user/getFollowersList", pageBody(targetUserId, pageNum), requestCallBack)
    }

    /** Users [targetUserId] follows (0: the signed-in user). api/user/getInterestingList, as [getFollowersList] */
    fun getInterestingList(targetUserId: Long, pageNum: Int, requestCallBack: ProgressDialogCallBack<ArrayList<UserInfoVo>>) {
        post("api/user/getInterestingList", pageBody(targetUserId, pageNum), requestCallBack)
    }

    /**
     * Blocks (state 1) or unblocks (state 0) [userId].
     * api/user/changeBlockState `{state, targetUserId, userId}`
     */
    fun changeBlockState(state: Int, userId: Long, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["state"] = state
        body["targetUserId"] = userId
        post("api/user/changeBlockState", body, requestCallBack)
    }

    // ---------------------------------------------------------------- anchor

    /** api/user/checkAnchorInfo `{userId}` → anchorType */
    fun checkAnchorInfo(requestCallBack: ProgressDialogCallBack<CheckAnchorInfoBean>) {
        post("api/user/checkAnchorInfo", userBody(), requestCallBack)
    }

    /**
     * Anchor identity check: two image URLs, name and id number.
     * api/user/videoChatAuthForInfo `{idCardImage, idCardInHandImage, idName, idNo, userId}`
     */
    fun videoChatAuthForInfo(
        idCardImage: String?,
        idCardInHandImage: String?,
        idName: String?,
        idNo: String?,
        requestCallBack: ProgressDialogCallBack<Any>
    ) {
        val body = userBody()
        body["idCardImage"] = idCardImage
        body["idCardInHandImage"] = idCardInHandImage
        body["idName"] = idName
        body["idNo"] = idNo
        post("api/user/videoChatAuthForInfo", body, requestCallBack)
    }

    /** The anchor's auto-greeting settings. api/user/getAnchorAutoMsg `{userId}` */
    fun getAnchorAutoMsg(requestCallBack: ProgressDialogCallBack<AutoMsgBean>) {
        post("api/user/getAnchorAutoMsg", userBody(), requestCallBack)
    }

    /** Switches the auto-greeting on or off. api/user/setAnchorAutoMsgState `{userId}` */
    fun setAnchorAutoMsgState(requestCallBack: ProgressDialogCallBack<Any>) {
        post("api/user/setAnchorAutoMsgState", userBody(), requestCallBack)
    }

    /** api/user/setAnchorAutoMessage `{state, integralLevel, msgList, userId}` */
    fun setAnchorAutoMessage(
        state: Int,
        integralLevel: Int,
        msgList: List<String>?,
        requestCallBack: ProgressDialogCallBack<Any?>
    ) {
        val body = userBody()
        body["state"] = state
        body["integralLevel"] = integralLevel
        body["msgList"] = msgList
        post("api/user/setAnchorAutoMessage", body, requestCallBack)
    }

    /** Adds uploaded media. api/user/insertPhotoWall `{data: [UserPhotoWallEntity], userId}` → ApiResult<Any> */
    fun insertPhotoWall(what: Int, data: List<UserPhotoWallEntity>, requstCallBack: RequstCallBack) {
        val body = listBody(data)
        request(what, requstCallBack) { it.insertPhotoWall(body) }
    }

    /** Sets covers (`topping` 0/1 of each). api/user/updateMediaResourceTopping, as [insertPhotoWall] */
    fun updateMediaResourceTopping(what: Int, list: List<UserPhotoWallEntity>, requstCallBack: RequstCallBack) {
        val body = listBody(list)
        request(what, requstCallBack) { it.updateMediaResourceTopping(body) }
    }

    /** api/user/deleteMediaResource, as [insertPhotoWall] */
    fun deleteMediaResource(what: Int, list: List<UserPhotoWallEntity>, requstCallBack: RequstCallBack) {
        val body = listBody(list)
        request(what, requstCallBack) { it.deleteMediaResource(body) }
    }

    // ---------------------------------------------------------------- 1-to-1 calls

    /** Rates the anchor after a call: space-joined labels. api/user/evaluate `{labels, targetUserId, userId}` */
    fun evaluate(labels: String?, targetUserId: Long, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["labels"] = labels
        body["targetUserId"] = targetUserId
        post("api/user/evaluate", body, requestCallBack)
    }

    /** What a call cost. live/getConsumption `{targetUserId, userId}` */
    fun getConsumption(targetUserId: Long, userId: Long, requestCallBack: SimpleCallBack<OneToOneBean>) {
        post("live/getConsumption", callBody(targetUserId, userId), requestCallBack)
    }

    /** What a call (live type 1) cost. live/getOneToOneConsumption `{targetUserId, userId}` */
    fun getOneToOneConsumption(targetUserId: Long, userId: Long, requestCallBack: SimpleCallBack<OneToOneBean>) {
        post("live/getOneToOneConsumption", callBody(targetUserId, userId), requestCallBack)
    }

    /**
     * The per-minute billing tick of a video call. live/oneToOneVideoUpdate `{targetUserId, userId}`
     * → ApiResult<OneToOneBean>; code 20004 warns of a low balance, 20000 ends the call.
     */
    fun oneToOneUpdate(otherUserId: Long, userId: Long, requstCallBack: RequstCallBack) {
        val body = callBody(otherUserId, userId)
        request(1, requstCallBack) { it.oneToOneVideoUpdate(body) }
    }

    /** The billing tick of a video call of live type 1. live/oneToOneVideoUpdateLiveTypeOne, as [oneToOneUpdate] */
    fun oneToOneUpdateLiveTypeOne(otherUserId: Long, userId: Long, requstCallBack: RequstCallBack) {
        val body = callBody(otherUserId, userId)
        request(1, requstCallBack) { it.oneToOneVideoUpdateLiveTypeOne(body) }
    }

    /** The billing tick of a voice call. live/oneToOneVoiceUpdate, as [oneToOneUpdate] */
    fun updateOneToOneTime(otherUserId: Long, userId: Long, requstCallBack: RequstCallBack) {
        val body = callBody(otherUserId, userId)
        request(1, requstCallBack) { it.oneToOneVoiceUpdate(body) }
    }

    // ---------------------------------------------------------------- bodies

    private fun pageBody(targetUserId: Long, pageNum: Int): JSONObject {
        val body = userBody()
        body["targetUserId"] = targetUserId
        body["pageNum"] = pageNum
        body["pageSize"] = PAGE_SIZE
        return body
    }

    private fun listBody(list: List<UserPhotoWallEntity>): JSONObject {
        val body = userBody()
        body["data"] = list
        return body
    }

    private fun callBody(targetUserId: Long, userId: Long): JSONObject {
        val body = JSONObject()
        body["targetUserId"] = targetUserId
        body["userId"] = userId
        return body
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
