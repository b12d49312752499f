/*
 * Shows an API exception's message as a short toast whenever the runnable is run.
 */
package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.exception.ApiException

class ErrorToastRunnable(private val exception: ApiException) : Runnable {
    override fun run() {
        ToastUtils.showShort(exception.message)
    }
}
