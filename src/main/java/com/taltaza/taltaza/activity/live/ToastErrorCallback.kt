package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.SimpleCallBack

/**
 * The success result is ignored. Only onError has an effect, and it passes along just the message.
 */
class ToastErrorCallback : SimpleCallBack<Any>() {
    override fun onError(e: ApiException?) {
        // If e is null, null is passed to ToastUtils.showShort rather than throwing.
        ToastUtils.showShort(e?.message)
    }

    override fun onSuccess(t: Any?) {
    }
}
