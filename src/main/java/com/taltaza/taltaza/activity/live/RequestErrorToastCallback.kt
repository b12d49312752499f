package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.j1
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.ApiException

class RequestErrorToastCallback : SimpleCallBack<Any>() {
    override fun onError(e: ApiException?) {
        // A null exception gives a null message instead of a crash.
        j1.b(e?.message)
    }

    override fun onSuccess(t: Any?) {
    }
}
