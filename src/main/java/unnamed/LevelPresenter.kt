/*
 * Wraps the anchor level, chat price, private contact and homepage count endpoints as POST calls
 * that answer through callbacks. Each request method builds a fastjson JSONObject holding the
 * current user id from PreferenceHelper plus its own fields, turns it into a JSON string, posts it
 * with EasyHttp to a relative path, and hands the parsed ApiResult data to the caller's callback
 * through a CallBackProxy. The class keeps no state, so calls can be made in any order and from
 * any instance; getPrivateContact and unlockPrivateContact only forward to other methods.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.anchor.AnchorPriceVo
import com.taltaza.taltaza.bean.common.CountBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.home.VideoCountAndChatContVo
import com.taltaza.taltaza.bean.live.PrivateContactVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

/**
 * 等级业务接口
 */

class LevelPresenter{



    /**
     * 设置视频聊天 语音聊天金额
     * anchor/level/setChatPrice
     * @param videoChatPrice 视频聊
     * @param voiceChatPrice 语音聊
     */
    fun setChatPrice(videoChatPrice: String,voiceChatPrice:String,requestCallBack: ProgressDialogCallBack<Any>){
        // Both prices go out as the strings given, with no parsing or range check here, so the
        // server sees exactly what the caller passed.
        val map = JSONObject()
        map["videoChatPrice"] = videoChatPrice
        map["voiceChatPrice"] = voiceChatPrice
        // The user id is read from preferences on each call, so a request made before login or
        // after switching accounts carries whatever id is stored at that moment.
        map["userId"] = PreferenceHelper.userIdStr()
        // The empty object body creates an anonymous CallBackProxy subclass, which keeps
        // ApiResult<Any?> visible at runtime so the reply can be parsed.
        EasyHttp.post("anchor/level/setChatPrice").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack){})
    }


    /**
     * 获取主播登陆时长
     * anchor/level/getUpdateLoginTimeCount
     */
    fun getUpdateLoginTimeCount(requestCallBack: ProgressDialogCallBack<CountBean>){
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        // Only the user id is sent, and the result is parsed as CountBean, the same type
        // updateLoginTime returns.
        EasyHttp.post("anchor/level/getUpdateLoginTimeCount").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<CountBean?>, CountBean?>(requestCallBack){})
    }

    /**
     * 视频聊天金额列表
     * anchor/level/getVideoChatPriceList
     */
    fun getVideoChatPriceList(requestCallBack: ProgressDialogCallBack<ArrayList<SysDictEntity>>){
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        // The video and voice price lists use identical bodies and differ only in the path.
        EasyHttp.post("anchor/level/getVideoChatPriceList").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<ArrayList<SysDictEntity>?>, ArrayList<SysDictEntity>?>(requestCallBack){})
    }

    /**
     * 语音聊天金额列表
     * anchor/level/getVoiceChatPriceList
     */
    fun getVoiceChatPriceList(requestCallBack: ProgressDialogCallBack<ArrayList<SysDictEntity>>){
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("anchor/level/getVoiceChatPriceList").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<ArrayList<SysDictEntity>?>, ArrayList<SysDictEntity>?>(requestCallBack){})
    }

    /**
     * 设置上次登录时间
     * anchor/level/updateLoginTime
     */
    fun updateLoginTime(requestCallBack: ProgressDialogCallBack<CountBean>){
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("anchor/level/updateLoginTime").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<CountBean?>, CountBean?>(requestCallBack){})
    }

    /**
     * 获取私密联系方式价格
     * anchor/level/getUserPrivateContactPrice
     * @param targetUserId 主播id
     */
    fun getUserPrivateContactPrice(targetUserId:Long,requestCallBack:SimpleCallBack<PrivateContactVo>){
        val map= JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        // The target id is put as a Long, so it is serialized as a JSON number, while userId goes
        // in as whatever userIdStr returns; with target 42 the body holds "targetUserId":42.
        map["targetUserId"] = targetUserId
        EasyHttp.post("anchor/level/getUserPrivateContactPrice").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<PrivateContactVo?>, PrivateContactVo?>(requestCallBack){})
    }


    /**
     * 获取视频聊天 语音聊天金额
     * anchor/level/getChatPrice
     */
    fun getChatPrice(requestCallBack:SimpleCallBack<AnchorPriceVo>){
        val map= JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("anchor/level/getChatPrice").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<AnchorPriceVo?>, AnchorPriceVo?>(requestCallBack){})
    }


    /**
     * 获取播放视频的条数和聊天的总时长
     * api/homepage/getPlayVideoCountAndChatCount
     */
    fun getPlayVideoCount(requestCallBack: ProgressDialogCallBack<VideoCountAndChatContVo>){
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        // Unlike the other requests this one posts to an api/homepage path rather than
        // anchor/level, yet its body is the same single userId field.
        EasyHttp.post("api/homepage/getPlayVideoCountAndChatCount").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<VideoCountAndChatContVo?>, VideoCountAndChatContVo?>(requestCallBack){})
    }



    /**
     * 获取私密联系方式
     * anchor/level/getUserPrivateContact
     * @param targetUserId 主播id
     */
    fun getUserPrivateContact(targetUserId:Long,requestCallBack:SimpleCallBack<PrivateContactVo>){
        val map= JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        EasyHttp.post("anchor/level/getUserPrivateContact").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<PrivateContactVo?>, PrivateContactVo?>(requestCallBack){})
    }

    /**
     * 查看私密联系方式: the price, or the contact when already unlocked. The same request as
     * getUserPrivateContactPrice.
     */
    fun getPrivateContact(targetUserId: Long, requestCallBack: SimpleCallBack<PrivateContactVo>) {
        // Forwards the arguments unchanged, so callers see the same callback behaviour as a direct
        // getUserPrivateContactPrice call.
        getUserPrivateContactPrice(targetUserId, requestCallBack)
    }

    /**
     * 解锁私密联系方式: pays the price once (code 20000 when diamonds are short) and answers the
     * contact. The same request as getUserPrivateContact.
     */
    fun unlockPrivateContact(targetUserId: Long, requestCallBack: SimpleCallBack<PrivateContactVo>) {
        getUserPrivateContact(targetUserId, requestCallBack)
    }

    /**
     * 设置私密联系方式及价格
     * anchor/level/setUserPrivateContact
     * @param privatePrice 私密联系方式价格
     * @param privateQq qq
     * @param privateWx wx
     */
    fun setUserPrivateContact(privatePrice: Long,privateWx: String?,privateQq: String?,requestCallBack: ProgressDialogCallBack<Any>){
        val map = JSONObject()
        // The price is a Long and goes out as a JSON number, unlike the string prices in
        // setChatPrice.
        map["privatePrice"] = privatePrice
        // privateQq and privateWx may be null; fastjson's default serialization drops null map
        // entries, so a null contact is left out of the body rather than sent as null.
        map["privateQq"] = privateQq
        map["privateWx"] = privateWx
        map["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("anchor/level/setUserPrivateContact").upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack){})
    }
}
