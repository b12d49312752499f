/*
 * Callback that toasts a request's error message and ignores a successful result.
 */
package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RequestErrorToastCallback : SimpleCallBack<Any>() {
    override fun onError(e: ApiException?) {
        ToastUtils.showShort(e?.message)
    }

    override fun onSuccess(t: Any?) {
    }
}
