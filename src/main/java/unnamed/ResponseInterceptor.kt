package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.utils.ResultChecker
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Looks at every JSON answer of the app's server: a login-expired code (ResponseEnum
 * LOGIN_PAST_TIME, 10013) is handed to the app's handling, ResultChecker.onLoginExpired, which
 * drops the stored login and opens the login screen. The answer itself goes on unchanged, so the
 * caller still gets its error.
 */
class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        val type = body.contentType()
        if (type != null && type.subtype() != "json") {
            return response
        }
        val text = response.peekBody(MAX_PEEK).string()
        val json: JSONObject
        try {
            val parsed = JSON.parse(text)
            if (parsed !is JSONObject) {
                return response
            }
            json = parsed
        } catch (e: RuntimeException) {
            return response
        }
        if (ResponseEnum.LOGIN_PAST_TIME.code == json.getString("code")) {
            ResultChecker.onLoginExpired(json.getString("msg"))
        }
        return response
    }

    private companion object {
        const val MAX_PEEK = 1024L * 1024L
    }
}
