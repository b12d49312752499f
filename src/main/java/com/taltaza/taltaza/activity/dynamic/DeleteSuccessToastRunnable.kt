/*
 * Runnable singleton that shows a short deletion-success toast whenever it runs.
 */
package com.taltaza.taltaza.activity.dynamic

import com.blankj.utilcode.util.ToastUtils

internal object DeleteSuccessToastRunnable : Runnable {
    override fun run() {
        ToastUtils.showShort("删除成功")
    }
}
