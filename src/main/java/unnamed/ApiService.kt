package unnamed

import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.anchor.AnchorDataVo
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.bean.home.GiftVo
import com.taltaza.taltaza.bean.home.HomePageVo
import com.taltaza.taltaza.bean.home.HomeUserBean
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.home.UserAngelBean
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.bean.rank.UserFundLogListVo
import com.taltaza.taltaza.bean.share.ShareGifVo
import com.taltaza.taltaza.bean.share.ShareInfoVo
import com.taltaza.taltaza.bean.user.UserFundLogVo
import com.taltaza.taltaza.bean.user_fund.UserPayFundSumVo
import com.zhouyou.http.model.ApiResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app's Retrofit service, used through `EasyHttp.custom()...build().create(ApiService::class.java)`
 * and scheduled with `call(..)`. Every call is a POST of a JSON body (a fastjson JSONObject, written
 * by the Gson converter) to a path relative to the base URL, and emits the whole `{code, msg, data}`
 * envelope; a non-zero code arrives in onNext, so callers check it (ResultChecker).
 *
 * The screens once named it UserApi, WalletApi, HomeService, HomeUserApi, OnlineStateApi,
 * PhotoWallApi, AngelApi, HomeApi and VideoService; it is one service.
 */
interface ApiService {

    // ---- common (CommPresenter) ----

    /** SMS code: `{mobile, type}`, type 0 register, 1 reset/change password, 2 login, 3 bind phone. */
    @POST("api/common/getCode")
    fun getCode(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** Dictionary entries of one key: `{data: key}`. */
    @POST("api/common/getConfigList")
    fun getConfigList(@Body body: JSONObject): Observable<ApiResult<List<SysDictEntity>>>

    // ---- home lists ----

    /** Home user lists: `{data: {type, userId?}, pageNum, pageSize}`. */
    @POST("api/homepage/queryList")
    fun queryUserList(@Body body: JSONObject): Observable<ApiResult<List<HomeUserBean>>>

    /** Short-video feed: `{data: userId, pageNum, pageSize}`. */
    @POST("api/homepage/getLookSpotVideo")
    fun getLookSpotVideo(@Body body: JSONObject): Observable<ApiResult<List<ShortVideoBean>>>

    /** Short-video grid: `{data: userId, pageNum, pageSize}`. */
    @POST("api/homepage/getVideoList")
    fun getVideoList(@Body body: JSONObject): Observable<ApiResult<List<ShortVideoBean>>>

    // ---- users ----

    /** `{pageNum, pageSize}` */
    @POST("api/user/hotRecommend")
    fun hotRecommend(@Body body: JSONObject): Observable<ApiResult<List<HomePageVo>>>

    /** `{data: label or nickname, pageNum, pageSize}` */
    @POST("api/user/searchUsers")
    fun searchUsers(@Body body: JSONObject): Observable<ApiResult<List<UserHomePageInfoVo>>>

    /** Blacklist: `{data: userId, pageNum, pageSize}` */
    @POST("api/user/blockList")
    fun blockList(@Body body: JSONObject): Observable<ApiResult<List<UserInfoVo>>>

    /** Level progress: `{userId}` */
    @POST("api/user/getUserPayFundSum")
    fun getUserPayFundSum(@Body body: JSONObject): Observable<ApiResult<UserPayFundSumVo>>

    /** `{userId, onlineState}` */
    @POST("api/user/updateOnlineState")
    fun updateOnlineState(@Body body: JSONObject): Observable<ApiResult<Boolean>>

    /** `{data: {userId, modeType}, pageNum, pageSize}` */
    @POST("api/user/queryPhotoWall")
    fun queryPhotoWall(@Body body: JSONObject): Observable<ApiResult<List<UserPhotoWallEntity>>>

    /** `{userId, data: [UserPhotoWallEntity]}` */
    @POST("api/user/insertPhotoWall")
    fun insertPhotoWall(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** `{userId, data: [UserPhotoWallEntity with topping]}` */
    @POST("api/user/updateMediaResourceTopping")
    fun updateMediaResourceTopping(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** `{userId, data: [UserPhotoWallEntity]}` */
    @POST("api/user/deleteMediaResource")
    fun deleteMediaResource(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** `{targetUserId, userId}` */
    @POST("api/user/getUserAngel")
    fun getUserAngel(@Body body: JSONObject): Observable<ApiResult<UserAngelBean>>

    /** `{data: targetUserId, pageNum, pageSize}` */
    @POST("api/user/getUserAngelList")
    fun getUserAngelList(@Body body: JSONObject): Observable<ApiResult<List<UserAngelBean>>>

    /** `{pageNum, pageSize, data: {userId, targetUserId}}` */
    @POST("api/user/queryUserVideoList")
    fun queryUserVideoList(@Body body: JSONObject): Observable<ApiResult<MutableList<ShortVideoBean>>>

    /** `{data: userId, pageNum, pageSize}` */
    @POST("api/user/queryGiftList")
    fun queryGiftList(@Body body: JSONObject): Observable<ApiResult<List<GiftVo>>>

    /** `{userId, targetUserId}` */
    @POST("api/user/getUserHomePage")
    fun getUserHomePage(@Body body: JSONObject): Observable<ApiResult<UserHomePageInfoVo>>

    /** Invite code: `{userId, sysCode}` */
    @POST("api/user/bindCode")
    fun bindCode(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** Anchor statistics: `{userId}` */
    @POST("anchor/level/queryAnchorData")
    fun queryAnchorData(@Body body: JSONObject): Observable<ApiResult<List<AnchorDataVo>>>

    // ---- wallet ----

    /** Spending records: `{data: userId, pageNum, pageSize}` */
    @POST("api/fund/getUserFundLog")
    fun getUserFundLog(@Body body: JSONObject): Observable<ApiResult<List<UserFundLogVo>>>

    /** Anchor earning records: `{data: userId, pageNum, pageSize}` */
    @POST("api/fund/getAnchorEarningLog")
    fun getAnchorEarningLog(@Body body: JSONObject): Observable<ApiResult<List<UserFundLogVo>>>

    // ---- 1-to-1 call billing: `{targetUserId, userId}` ----

    @POST("live/oneToOneVideoUpdate")
    fun oneToOneVideoUpdate(@Body body: JSONObject): Observable<ApiResult<OneToOneBean>>

    @POST("live/oneToOneVideoUpdateLiveTypeOne")
    fun oneToOneVideoUpdateLiveTypeOne(@Body body: JSONObject): Observable<ApiResult<OneToOneBean>>

    @POST("live/oneToOneVoiceUpdate")
    fun oneToOneVoiceUpdate(@Body body: JSONObject): Observable<ApiResult<OneToOneBean>>

    // ---- login / register ----

    /** `{phone, code?, password?, regType}` */
    @POST("api/login/login")
    fun login(@Body body: JSONObject): Observable<ApiResult<UserInfoVo>>

    /** `{token, regType}` */
    @POST("api/login/oneKeyLogin")
    fun oneKeyLogin(@Body body: JSONObject): Observable<ApiResult<UserInfoVo>>

    /** `{unionid, openId, accessToken}` */
    @POST("api/login/wxLogin")
    fun wxLogin(@Body body: JSONObject): Observable<ApiResult<UserInfoVo>>

    /** `{openId, accessToken, regType}` */
    @POST("api/login/loginWithWechat")
    fun loginWithWechat(@Body body: JSONObject): Observable<ApiResult<UserInfoVo>>

    /** `{phone, code, password, regType}` */
    @POST("api/login/register")
    fun register(@Body body: JSONObject): Observable<ApiResult<UserInfoVo>>

    /** `{phone, code, password, regType}` */
    @POST("api/login/resetPassword")
    fun resetPassword(@Body body: JSONObject): Observable<ApiResult<Any>>

    /** `{phone, code, openId, accessToken}` */
    @POST("api/login/bindPhone")
    fun bindPhone(@Body body: JSONObject): Observable<ApiResult<Any>>

    // ---- posts ----

    /** A TalkVo (dynamic post, or secret post with dataType 1). */
    @POST("api/dynamic/sendTalk")
    fun sendTalk(@Body body: JSONObject): Observable<ApiResult<Any>>

    // ---- share ----

    /** `{userId}` */
    @POST("api/share/getUserShareInfo")
    fun getUserShareInfo(@Body body: JSONObject): Observable<ApiResult<ShareInfoVo>>

    /** `{data: userId, pageNum, pageSize}` */
    @POST("api/share/getUserShareGiftList")
    fun getUserShareGiftList(@Body body: JSONObject): Observable<ApiResult<List<ShareGifVo>>>

    // ---- rankings ----

    /** `{userId, searchType, search, pageNum, pageSize}` */
    @POST("api/rank/getRankList")
    fun getRankList(@Body body: JSONObject): Observable<ApiResult<List<UserFundLogListVo>>>
}
