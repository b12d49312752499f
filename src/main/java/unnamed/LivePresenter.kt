/*
 * Wraps the live-room and PK endpoints as JSON POST requests. Each method builds a fastjson
 * JSONObject body and serializes it with JSON.toJSONString. It posts the body through EasyHttp and
 * hands the reply to a private CallBackProxy subclass that forwards the result to the caller's
 * callback. Most bodies carry the current user's id from PreferenceHelper.userIdStr(), while two
 * put a value from RequestParams.encrypt under "data". Most methods store the returned Disposable
 * in listDisposable, so that dis() can cancel those requests together; outRoomCheck and
 * oneToManyVideoClosePKGiftCache keep no handle, and dis() does not reach them.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ScreenUtils
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.taltaza.taltaza.bean.live.LiveRoomBean
import com.taltaza.taltaza.bean.live.LiveSetBean
import com.taltaza.taltaza.bean.live.PkRankInfoBean
import com.taltaza.taltaza.bean.live.RoomUserListBean
import com.taltaza.taltaza.bean.live.SelectedTimePeriodBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.SystemMemory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult
import io.reactivex.disposables.Disposable

/**
 * Holds no view or screen state; results reach callers only through the callback passed to each
 * method, and an instance's dis() touches only the requests that this same instance recorded.
 */
class LivePresenter {

    /**
     * Gets one subscription from each call that tracks its request. dis() cancels the entries and
     * removes them.
     */
    private val listDisposable = ArrayList<Disposable>()

    /**
     * 创建or更新房间
     */
    fun updateOrSaveRoom(url: String, requestCallBack: ProgressDialogCallBack<Any>) {
        // A fresh map is built on every call, so bodies never share keys between requests; userId
        // is the string form from userIdStr(), and url is sent exactly as given, including an
        // empty string.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["url"] = url
        // The same requestCallBack object is passed to the proxy twice, as its stored field and as
        // its base, and the base is the CallBack that receives the parsed result.
        val disposable = EasyHttp.post("room/room/updateOrSaveRoom")
            .upJson(JSON.toJSONString(map))
            .execute(UpdateRoomCallback(requestCallBack, requestCallBack))
        // Keeping the Disposable lets dis() cancel this post while it is still in flight.
        listDisposable.add(disposable)
    }

    /**
     * @描述: 查询用户是否在房间内
     */
    fun getInRoomCheck(targetUserId: Long, requestCallBack: SimpleCallBack<LiveRoomBean>) {
        // This overload and the one taking ProgressDialogCallBack post the same body to the same
        // path; Kotlin picks between them by the static type of requestCallBack, and only the
        // proxy class differs.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("room/room/getInRoomCheck")
            .upJson(JSON.toJSONString(map))
            .execute(CheckUserInRoomCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * 关闭一对多视频
     */
    fun oneToManyVideoClose(requestCallBack: ProgressDialogCallBack<LiveRoomBean>) {
        // The body holds only userId, and the reply is read as a LiveRoomBean.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        val disposable = EasyHttp.post("live/oneToManyVideoClose")
            .upJson(JSON.toJSONString(map))
            .execute(CloseLiveCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * 结束Pk
     */
    fun oneToManyVideoClosePk(targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val map = JSONObject()
        // userId goes as the string from userIdStr(), while targetUserId is written as a JSON
        // number, so one body mixes the two forms.
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("live/oneToManyVideoClosePk")
            .upJson(JSON.toJSONString(map))
            .execute(ClosePkCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * 开启Pk
     */
    fun oneToManyVideoStartPk(targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        // Every request from this method sends minute as 1; callers have no parameter to change
        // it.
        map["minute"] = 1
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("live/oneToManyVideoStartPk")
            .upJson(JSON.toJSONString(map))
            .execute(StartPkCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun outRoomCheck(targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        // The Disposable returned by execute is dropped, so dis() cannot cancel this request and
        // its callback can still fire after dis() has run.
        EasyHttp.post("room/room/outRoomCheck")
            .upJson(JSON.toJSONString(map))
            .execute(OutRoomCheckCallback(requestCallBack, requestCallBack))
    }

    /**
     * pk结束的礼物数量统计
     */
    fun oneToManyVideoClosePKGiftCache(targetUserId: Long, requestCallBack: SimpleCallBack<LivePkInfoBean>) {
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        // As in outRoomCheck, no handle is kept, so this request is outside what dis() cancels.
        EasyHttp.post("live/oneToManyVideoClosePKGiftCache")
            .upJson(JSON.toJSONString(map))
            .execute(ClosePkGiftCacheCallback(requestCallBack, requestCallBack))
    }

    /**
     * @描述: 获取用户房间信息
     */
    fun getRoomInfo(requestCallBack: ProgressDialogCallBack<LiveRoomBean>) {
        val map = JSONObject()
        // Only userId is sent; the caller's ProgressDialogCallBack receives the LiveRoomBean.
        map["userId"] = PreferenceHelper.userIdStr()
        val disposable = EasyHttp.post("room/room/getRoomInfo")
            .upJson(JSON.toJSONString(map))
            .execute(RoomInfoCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * 一对多视频检查
     */
    fun oneToManyVideoCheck(requestCallBack: ProgressDialogCallBack<LiveRoomBean>) {
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        val disposable = EasyHttp.post("live/oneToManyVideoCheck")
            .upJson(JSON.toJSONString(map))
            .execute(OneToManyCheckCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun oneToManyVideoSetPkState(requestCallBack: SimpleCallBack<LiveRoomBean>) {
        // The body holds only userId; no state value is passed in from the caller.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        val disposable = EasyHttp.post("live/oneToManyVideoSetPkState")
            .upJson(JSON.toJSONString(map))
            .execute(SetPkStateCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * @描述: 查询用户是否在房间内
     */
    fun getInRoomCheck(targetUserId: Long, requestCallBack: ProgressDialogCallBack<LiveRoomBean>) {
        // Differs from the SimpleCallBack overload only in using CheckUserInRoomStateCallback;
        // both read a LiveRoomBean.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("room/room/getInRoomCheck")
            .upJson(JSON.toJSONString(map))
            .execute(CheckUserInRoomStateCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun oneToManyVideGetPkInfo(userId:Long,targetUserId: Long, requestCallBack: SimpleCallBack<LivePkInfoBean>) {
        val map = JSONObject()
        // Unlike the other methods, userId comes from the parameter as a Long, not from
        // PreferenceHelper, so any two ids can be paired here.
        map["userId"] = userId
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("live/oneToManyVideGetPkInfo")
            .upJson(JSON.toJSONString(map))
            .execute(PkInfoCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun oneToManyVideoGetPKList(pageNum: Int, requestCallBack: SimpleCallBack<ArrayList<LiveInAuthorBean>>) {
        val map = JSONObject()
        // The plain user id string goes under "data" here rather than "userId", without the
        // RequestParams.encrypt step that oneToManyVideoGetPKListV2 applies.
        map["data"] = PreferenceHelper.userIdStr()
        map["pageNum"] = pageNum
        // pageSize is fixed at 20 and pageNum passes through unchanged; for example, pageNum 3
        // sends pageNum 3 with pageSize 20.
        map["pageSize"] = 20
        val disposable = EasyHttp.post("live/oneToManyVideoGetPKList")
            .upJson(JSON.toJSONString(map))
            .execute(PkListCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun oneToManyVideoRandomGetPKObject(requestCallBack: SimpleCallBack<LiveInAuthorBean>) {
        // Only userId is sent, and a single LiveInAuthorBean comes back rather than a list.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        val disposable = EasyHttp.post("live/oneToManyVideoRandomGetPKObject")
            .upJson(JSON.toJSONString(map))
            .execute(RandomPkObjectCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun oneToManyVideoGetPKListV2(search: String?, pageNum: Int, requestCallBack: SimpleCallBack<ArrayList<LiveInAuthorBean>>) {
        val map = JSONObject()
        // "data" comes from RequestParams.encrypt applied to the numeric userId(), not
        // userIdStr(), and to search. search may be null and is passed on unchanged.
        map["data"] = RequestParams.encrypt(PreferenceHelper.userId(), search)
        map["pageNum"] = pageNum
        // Same fixed page size of 20 as oneToManyVideoGetPKList, but the body differs in "data".
        map["pageSize"] = 20
        val disposable = EasyHttp.post("live/oneToManyVideoGetPKListV2")
            .upJson(JSON.toJSONString(map))
            .execute(PkListV2Callback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun getGiftList(targetUserId: Long, pageNum: Int, requestCallBack: SimpleCallBack<PkRankInfoBean>) {
        // Pages through results for targetUserId with a fixed pageSize of 20; each whole page
        // arrives as one PkRankInfoBean, not as a list.
        val map = JSONObject()
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        map["pageNum"] = pageNum
        map["pageSize"] = 20
        val disposable = EasyHttp.post("room/room/getGiftList")
            .upJson(JSON.toJSONString(map))
            .execute(GiftListCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun getRoomUserList(targetUserId: Long, pageNum: Int, pageSize: Int, requestCallBack: SimpleCallBack<RoomUserListBean>) {
        val map = JSONObject()
        // Here targetUserId is folded into the encrypted "data" together with the numeric
        // userId(); the body has no plain userId or targetUserId key.
        map["data"] = RequestParams.encrypt(PreferenceHelper.userId(), targetUserId)
        map["pageNum"] = pageNum
        // pageSize comes from the caller here, unlike the fixed 20 used by the other paged
        // methods.
        map["pageSize"] = pageSize
        val disposable = EasyHttp.post("live/getRoomUserList")
            .upJson(JSON.toJSONString(map))
            .execute(RoomUserListCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun getSelectedTimePeriod(
        roomNumber: Int, requestCallBack: ProgressDialogCallBack<ArrayList<SelectedTimePeriodBean>>) {
        val map = JSONObject()
        // roomNumber is the only key; this body carries no user id.
        map["roomNumber"] = roomNumber
        // Added to listDisposable, so dis() cancels this request.
        val disposable = EasyHttp.post("room/roomlog/getSelectedTimePeriod")
            .upJson(JSON.toJSONString(map))
            .execute(SelectedTimePeriodCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun banUserWord(anchorUserId: Long, id: Long, targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val map = JSONObject()
        // Four keys are sent: anchorUserId, id and targetUserId as the caller gives them, and
        // userId as the string from PreferenceHelper.userIdStr().
        map["anchorUserId"] = anchorUserId
        map["id"] = id
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("live/banUserWord")
            .upJson(JSON.toJSONString(map))
            .execute(BanUserWordCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun kickUserFromRoom(anchorUserId: Long, targetUserId: Long, requestCallBack: SimpleCallBack<Any>) {
        val map = JSONObject()
        // Same body as banUserWord minus id.
        map["anchorUserId"] = anchorUserId
        map["userId"] = PreferenceHelper.userIdStr()
        map["targetUserId"] = targetUserId
        val disposable = EasyHttp.post("live/kickUserFromRoom")
            .upJson(JSON.toJSONString(map))
            .execute(KickUserCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    fun getLiveAndroidSet(requestCallBack: SimpleCallBack<LiveSetBean>) {
        val map = JSONObject()
        // Because the body includes device memory and screen size, the same user on two devices
        // can send different bodies and get different LiveSetBean results.
        map["userId"] = PreferenceHelper.userIdStr()
        // Besides userId, the body carries SystemMemory.getTotalMemory() as memTotal and the
        // results of ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight() as x and y.
        map["memTotal"] = SystemMemory.getTotalMemory()
        map["x"] = ScreenUtils.getScreenWidth()
        map["y"] = ScreenUtils.getScreenHeight()
        val disposable = EasyHttp.post("live/getLiveAndroidSet")
            .upJson(JSON.toJSONString(map))
            .execute(LiveSetCallback(requestCallBack, requestCallBack))
        listDisposable.add(disposable)
    }

    /**
     * @描述: 网络请求解绑
     */
    fun dis() {
        // Each recorded subscription is cancelled through EasyHttp.cancelSubscription, then the
        // list is cleared, so a second call does not cancel the same entries again.
        if (!listDisposable.isEmpty()) {
            // listDisposable is a plain ArrayList, so a request method must not add to it from
            // another thread while this loop runs, or the iteration can throw
            // ConcurrentModificationException.
            for (disposable in listDisposable) {
                EasyHttp.cancelSubscription(disposable)
            }
            listDisposable.clear()
        }
    }

    /**
     * Each nested class binds one endpoint's result type: the first type argument names the reply
     * shape, ApiResult around the result type, and base receives that result. requestCallBack is
     * stored as a field while the same object also serves as base.
     */
    private class UpdateRoomCallback(private val requestCallBack: ProgressDialogCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    /**
     * Result type Any, so the caller receives no typed bean from outRoomCheck.
     */
    private class OutRoomCheckCallback(private val requestCallBack: SimpleCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    /**
     * Serves oneToManyVideoSetPkState, reading the reply as a LiveRoomBean.
     */
    private class SetPkStateCallback(
        private val requestCallBack: SimpleCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Carries the single opponent chosen by oneToManyVideoRandomGetPKObject.
     */
    private class RandomPkObjectCallback(private val requestCallBack: SimpleCallBack<LiveInAuthorBean>, base: CallBack<LiveInAuthorBean>)
        : CallBackProxy<ApiResult<LiveInAuthorBean>, LiveInAuthorBean>(base)

    /**
     * Has the same type arguments as PkListCallback but is a separate class, used only by
     * oneToManyVideoGetPKListV2.
     */
    private class PkListV2Callback(
        private val requestCallBack: SimpleCallBack<ArrayList<LiveInAuthorBean>>, base: CallBack<ArrayList<LiveInAuthorBean>>)
        : CallBackProxy<ApiResult<ArrayList<LiveInAuthorBean>>, ArrayList<LiveInAuthorBean>>(base)

    /**
     * Reads one page of LiveInAuthorBean items for oneToManyVideoGetPKList.
     */
    private class PkListCallback(
        private val requestCallBack: SimpleCallBack<ArrayList<LiveInAuthorBean>>, base: CallBack<ArrayList<LiveInAuthorBean>>)
        : CallBackProxy<ApiResult<ArrayList<LiveInAuthorBean>>, ArrayList<LiveInAuthorBean>>(base)

    /**
     * Start and close of a PK both use Any as the result type.
     */
    private class StartPkCallback(private val requestCallBack: SimpleCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    private class ClosePkCallback(private val requestCallBack: SimpleCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    /**
     * Shares LivePkInfoBean with PkInfoCallback, but serves the gift count request at PK end.
     */
    private class ClosePkGiftCacheCallback(
        private val requestCallBack: SimpleCallBack<LivePkInfoBean>, base: CallBack<LivePkInfoBean>)
        : CallBackProxy<ApiResult<LivePkInfoBean>, LivePkInfoBean>(base)

    /**
     * Takes a ProgressDialogCallBack, as the oneToManyVideoClose signature requires.
     */
    private class CloseLiveCallback(
        private val requestCallBack: ProgressDialogCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Serves oneToManyVideoCheck with a LiveRoomBean result.
     */
    private class OneToManyCheckCallback(
        private val requestCallBack: ProgressDialogCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Delivers the LivePkInfoBean for the two ids given to oneToManyVideGetPkInfo.
     */
    private class PkInfoCallback(
        private val requestCallBack: SimpleCallBack<LivePkInfoBean>, base: CallBack<LivePkInfoBean>)
        : CallBackProxy<ApiResult<LivePkInfoBean>, LivePkInfoBean>(base)

    /**
     * Kick and word ban both use Any, so callers see only success or failure, not a bean.
     */
    private class KickUserCallback(private val requestCallBack: SimpleCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    private class BanUserWordCallback(private val requestCallBack: SimpleCallBack<Any>, base: CallBack<Any>) :
        CallBackProxy<ApiResult<Any>, Any>(base)

    /**
     * The only proxy whose result is a list of SelectedTimePeriodBean.
     */
    private class SelectedTimePeriodCallback(
        private val requestCallBack: ProgressDialogCallBack<ArrayList<SelectedTimePeriodBean>>, base: CallBack<ArrayList<SelectedTimePeriodBean>>)
        : CallBackProxy<ApiResult<ArrayList<SelectedTimePeriodBean>>, ArrayList<SelectedTimePeriodBean>>(base)

    /**
     * One RoomUserListBean per page requested by getRoomUserList.
     */
    private class RoomUserListCallback(
        private val requestCallBack: SimpleCallBack<RoomUserListBean>, base: CallBack<RoomUserListBean>)
        : CallBackProxy<ApiResult<RoomUserListBean>, RoomUserListBean>(base)

    /**
     * Serves getRoomInfo through a ProgressDialogCallBack.
     */
    private class RoomInfoCallback(
        private val requestCallBack: ProgressDialogCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Reads the PkRankInfoBean page for getGiftList.
     */
    private class GiftListCallback(
        private val requestCallBack: SimpleCallBack<PkRankInfoBean>, base: CallBack<PkRankInfoBean>)
        : CallBackProxy<ApiResult<PkRankInfoBean>, PkRankInfoBean>(base)

    /**
     * Chosen by the SimpleCallBack overload of getInRoomCheck.
     */
    private class CheckUserInRoomCallback(
        private val requestCallBack: SimpleCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Chosen by the ProgressDialogCallBack overload of getInRoomCheck.
     */
    private class CheckUserInRoomStateCallback(
        private val requestCallBack: ProgressDialogCallBack<LiveRoomBean>, base: CallBack<LiveRoomBean>)
        : CallBackProxy<ApiResult<LiveRoomBean>, LiveRoomBean>(base)

    /**
     * Delivers the LiveSetBean produced for the device figures sent by getLiveAndroidSet.
     */
    private class LiveSetCallback(
        private val requestCallBack: SimpleCallBack<LiveSetBean>, base: CallBack<LiveSetBean>)
        : CallBackProxy<ApiResult<LiveSetBean>, LiveSetBean>(base)
}
