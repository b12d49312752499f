package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.request.CustomRequest
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the app's presenters. A request is sent one of two ways:
 * - [post]: `EasyHttp.post(path).upJson(json)` executed with the caller's callback wrapped in a
 *   [CallBackProxy], so the callback gets the `data` of a code-0 answer in its own type and any
 *   other code as an ApiException. The request is kept until [cancelRequests].
 * - [request]: a Retrofit call on [ApiService] built with `EasyHttp.custom()`, handed unsubscribed
 *   to a [RequstCallBack] together with the caller's `what`; the caller subscribes and receives
 *   the whole ApiResult envelope.
 *
 * Bodies are fastjson JSONObjects. Every body carries the signed-in user as `userId`
 * ([userIdStr], left out when signed out, as the existing presenters do).
 *
 * Note: this file is in package `unnamed`, where copies of some Kotlin stdlib functions live, so
 * it avoids the stdlib scope functions.
 */
abstract class BasePresenter {

    /** The Gson the Retrofit converter uses. */
    val gson: Gson = Gson()

    private val disposables = ArrayList<Disposable>()

    /** Called when the view goes away; nothing to release by default. */
    open fun cancelView() {
    }

    /** Cancels every request this presenter sent through [post] and forgets them. */
    open fun cancelRequests() {
        for (disposable in disposables) {
            EasyHttp.cancelSubscription(disposable)
        }
        disposables.clear()
    }

    /** The signed-in user's id as a string, null when signed out. */
    protected fun userIdStr(): String? = PreferenceHelper.userIdStr()

    /** A new body holding only `userId` (the signed-in user). */
    protected fun userBody(): JSONObject {
        val body = JSONObject()
        body["userId"] = userIdStr()
        return body
    }

    /**
     * Posts [body] as JSON to [path]; the answer's data reaches [callBack] as its T.
     */
    protected fun <T> post(path: String, body: Map<String, Any?>, callBack: CallBack<T>) {
        val disposable = EasyHttp.post(path)
            .upJson(JSON.toJSONString(body))
            .execute(object : CallBackProxy<ApiResult<T>, T>(callBack) {})
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    /** A Retrofit service builder on the base URL, converting with [gson]. */
    protected fun retrofit(): CustomRequest =
        EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(gson)).build()

    /**
     * Builds the call [create] makes on [ApiService], schedules it and hands it with [what] to
     * [callBack] without subscribing.
     */
    protected fun <T> request(what: Int, callBack: RequstCallBack, create: (ApiService) -> Observable<T>) {
        val builder = retrofit()
        val observable = create(builder.create(ApiService::class.java))
        callBack.onRequest(what, builder.call(observable))
    }
}
