package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.j1
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.ApiException

/**
 * Success does nothing; onError forwards only the exception's message, null-safely.
 */
class ApiErrorToastCallback : SimpleCallBack<Any>() {
    override fun onError(e: ApiException?) {
        j1.b(e?.message)
    }

    override fun onSuccess(t: Any?) {
    }
}
