/*
 * Sends the app's common HTTP requests through EasyHttp in two styles. requestGetCode and
 * getConfigList build a fresh custom Retrofit instance with a Gson converter, create ApiService
 * from it, and hand the resulting call to the caller's RequstCallBack along with the what tag. The
 * remaining methods post to fixed paths, mostly with a fastjson-serialized body, and most run
 * through a nested CallBackProxy subclass that unwraps ApiResult<T> so the caller's callback
 * receives T. Only initData records its Disposable in listDisposable, so dis() cancels only
 * initData requests. requestCahce is the only call configured with a cache mode.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.common.AlipayModel
import com.taltaza.taltaza.bean.common.CheckChatMSMVo
import com.taltaza.taltaza.bean.common.InitDataVo
import com.taltaza.taltaza.bean.common.MqttConfigBean
import com.taltaza.taltaza.bean.common.WeChatPayModel
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.cache.model.CacheMode
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import io.reactivex.disposables.Disposable
import retrofit2.converter.gson.GsonConverterFactory

class CommPresenter : BasePresenter() {

    /**
     * Holds the subscriptions that dis() cancels. In this class only initData adds to it, and only
     * dis() empties it.
     */
    private var listDisposable = ArrayList<Disposable>()

    fun requestGetCode(what: Int, mobile: String, type: Int, requstCallBack: RequstCallBack) {
        val json = JSONObject()
        json["mobile"] = mobile
        json["type"] = type
        // A new builder is created on every call rather than shared.
        val builder = com.zhouyou.http.EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(gson)).build()
        val api = builder.create(ApiService::class.java)
        val flowable = api.getCode(json)
        // The what value is not read here; it is passed unchanged to onRequest alongside the call.
        requstCallBack.onRequest(what, builder.call(flowable))
    }


    /**
     * jsonObject is sent unchanged as the body. getPayCertAlipay posts to the same path and
     * differs only in the model the wrapper unwraps to.
     */
    fun getPayCertWechat(jsonObject: String?, requestCallBack: ProgressDialogCallBack<WeChatPayModel>) {
        com.zhouyou.http.EasyHttp.post("api/common/pay/getPayCert")
                .upJson(jsonObject)
                .execute(WechatCertCallBack(requestCallBack, requestCallBack))
    }

    /**
     * No request body is attached. mqttg_getConfig follows the same pattern for the config path.
     */
    fun mqttg_getTopic(requestCallBack: SimpleCallBack<ArrayList<String>>) {
        com.zhouyou.http.EasyHttp.post("api/common/mqtt/getTopic")
                .execute(MqttTopicCallBack(requestCallBack, requestCallBack))
    }

    /**
     * 取消当前p所有请求
     */
    fun dis() {
        if (listDisposable.isNotEmpty()) {
            for (d in listDisposable) {
                com.zhouyou.http.EasyHttp.cancelSubscription(d)
            }
            // Because the list is cleared after cancelling, a second dis() finds it empty and does
            // nothing.
            listDisposable.clear()
        }
    }


    /**
     * Same flow as requestGetCode, with value sent under the key data instead of mobile and type.
     */
    fun getConfigList(what: Int, value: String, requstCallBack: RequstCallBack) {
        val json = JSONObject()
        json["data"] = value
        val builder = com.zhouyou.http.EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(gson)).build()
        val api = builder.create(ApiService::class.java)
        val flowable = api.getConfigList(json)
        requstCallBack.onRequest(what, builder.call(flowable))
    }

    /**
     * Same endpoint as getConfigList, but sent with CacheMode.FIRSTCACHE and CacheConverter. value
     * is both the data field and the argument to cacheKey. The literals work out to 30000 and 7200.
     */
    fun requestCahce(value: String, requestCallBack: SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>) {
        val json = JSONObject()
        json["data"] = value
        // The callback goes straight to execute without a proxy, so it receives the CacheResult
        // wrapper around the list rather than the list itself.
        com.zhouyou.http.EasyHttp.post("api/common/getConfigList")
                .upJson(com.alibaba.fastjson.JSON.toJSONString(json))
                .readTimeOut(30 * 1000L)
                .cacheMode(CacheMode.FIRSTCACHE)
                .cacheKey(value)
                .retryCount(3)
                .cacheTime(2 * 60 * 60L)
                .cacheDiskConverter(CacheConverter())
                .timeStamp(true)
                .execute(requestCallBack)
    }

    fun getPayCertAlipay(jsonObject: String?, requestCallBack: ProgressDialogCallBack<AlipayModel>) {
        com.zhouyou.http.EasyHttp.post("api/common/pay/getPayCert")
                .upJson(jsonObject)
                .execute(AlipayCertCallBack(requestCallBack, requestCallBack))
    }

    fun mqttg_getConfig(requestCallBack: SimpleCallBack<MqttConfigBean>) {
        com.zhouyou.http.EasyHttp.post("api/common/mqtt/getConfig")
                .execute(MqttConfigCallBack(requestCallBack, requestCallBack))
    }

    fun checkChatMSG(msg: String?, resourceType: Int, targetUserId: Long, requestCallBack: SimpleCallBack<CheckChatMSMVo>) {
        val params: MutableMap<String, Any?> = JSONObject()
        // The message text is base64-encoded through RequestParams before posting, while the ids
        // are sent as plain values.
        params["msg"] = RequestParams.base64(msg)
        params["targetUserId"] = targetUserId
        params["resourceType"] = resourceType
        // userId is read from PreferenceHelper at call time rather than passed in, as in initData
        // and setPushData.
        params["userId"] = PreferenceHelper.userIdStr()
        com.zhouyou.http.EasyHttp.post("api/common/checkChatMSGBase64")
                .upJson(com.alibaba.fastjson.JSON.toJSONString(params))
                .execute(CheckChatCallBack(requestCallBack, requestCallBack))
    }

    fun initData(requestCallBack: ProgressDialogCallBack<InitDataVo>) {
        // fastjson's JSONObject implements Map, so it serves as the mutable parameter map that
        // toJSONString later serializes.
        val params: MutableMap<String, Any?> = JSONObject()
        val lat = com.taltaza.taltaza.utils.GDMapLocation.getInstance().lat
        val lng = com.taltaza.taltaza.utils.GDMapLocation.getInstance().lng
        // Coordinates and city are read from the GDMapLocation singleton at the moment the request
        // is built.
        params["lat"] = com.taltaza.taltaza.utils.GDMapLocation.getInstance().lat
        params["lng"] = com.taltaza.taltaza.utils.GDMapLocation.getInstance().lng
        params["city"] = com.taltaza.taltaza.utils.GDMapLocation.getInstance().city
        params["userId"] = PreferenceHelper.userIdStr()

        val disposable = com.zhouyou.http.EasyHttp.post("api/common/initData")
                .upJson(com.alibaba.fastjson.JSON.toJSONString(params))
                .execute(InitDataCallBack(requestCallBack, requestCallBack))
        // Keeping the Disposable lets dis() cancel an initData request that is still in flight.
        listDisposable.add(disposable)
    }

    override fun cancelView() {

    }

    fun setPushData(brandType: String, pushToken: String?) {
        val params: MutableMap<String, Any?> = JSONObject()
        params["userId"] = PreferenceHelper.userIdStr()
        params["brandType"] = brandType
        params["pushToken"] = pushToken
        com.zhouyou.http.EasyHttp.post("api/common/setPushData")
                .upJson(com.alibaba.fastjson.JSON.toJSONString(params))
                .execute(PushDataCallBack(EmptyCallBack()))

    }

    /**
     * Each wrapper below receives the same callback twice, as its own field and as the
     * CallBackProxy's base.
     */
    internal class CheckChatCallBack(private val callBack: SimpleCallBack<CheckChatMSMVo>,
                                     base: CallBack<CheckChatMSMVo>
    ) : CallBackProxy<ApiResult<CheckChatMSMVo>, CheckChatMSMVo>(base)

    /**
     * The type parameters give the raw response shape, ApiResult<AlipayModel>, and the unwrapped
     * AlipayModel that base receives.
     */
    internal class AlipayCertCallBack(private val callBack: ProgressDialogCallBack<AlipayModel>,
                                      base: CallBack<AlipayModel>
    ) : CallBackProxy<ApiResult<AlipayModel>, AlipayModel>(base)

    /**
     * A no-op callback used by setPushData, so that request's failures are not reported anywhere.
     */
    internal class EmptyCallBack : SimpleCallBack<Any>() {
        override fun onError(e: ApiException?) {}

        override fun onSuccess(t: Any?) {}
    }

    internal class MqttTopicCallBack(private val callBack: SimpleCallBack<ArrayList<String>>,
                                     base: CallBack<ArrayList<String>>
    ) : CallBackProxy<ApiResult<ArrayList<String>>, ArrayList<String>>(base)

    internal class MqttConfigCallBack(private val callBack: SimpleCallBack<MqttConfigBean>,
                                      base: CallBack<MqttConfigBean>
    ) : CallBackProxy<ApiResult<MqttConfigBean>, MqttConfigBean>(base)

    internal class InitDataCallBack(private val callBack: ProgressDialogCallBack<InitDataVo>,
                                    base: CallBack<InitDataVo>
    ) : CallBackProxy<ApiResult<InitDataVo>, InitDataVo>(base)

    /**
     * Unlike the other wrappers, it keeps no separate callBack field, only the base.
     */
    internal class PushDataCallBack(base: CallBack<Any>) : CallBackProxy<ApiResult<Any>, Any>(base)

    internal class WechatCertCallBack(private val callBack: ProgressDialogCallBack<WeChatPayModel>,
                                      base: CallBack<WeChatPayModel>
    ) : CallBackProxy<ApiResult<WeChatPayModel>, WeChatPayModel>(base)

}
