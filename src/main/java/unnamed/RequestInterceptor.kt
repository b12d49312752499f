package unnamed

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.taltaza.taltaza.config.SpConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login token the app stored at login (SpConfig.LOGING_TOKEN) with every request, as
 * the header [HEADER_TOKEN]. Signed out (no token stored) the request goes unchanged.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = SPUtils.getInstance().getString(SpConfig.LOGING_TOKEN, "")
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER_TOKEN, token).build())
    }

    companion object {
        /** Name of the header carrying the login token. */
        const val HEADER_TOKEN = "token"
    }
}
