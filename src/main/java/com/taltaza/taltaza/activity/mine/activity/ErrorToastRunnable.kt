/*
 * Shows the message of an ApiException as a short toast when run.
 */
package com.taltaza.taltaza.activity.mine.activity

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.exception.ApiException

internal class ErrorToastRunnable(private val e: ApiException) : Runnable {
    override fun run() {
        ToastUtils.showShort(e.message);
    }

}
