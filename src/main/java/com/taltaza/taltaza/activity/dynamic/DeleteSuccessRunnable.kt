package com.taltaza.taltaza.activity.dynamic

import com.blankj.utilcode.util.j1

/**
 * Stateless singleton, so the same instance can be posted any number of times.
 */
internal object DeleteSuccessRunnable : Runnable {
    override fun run() {
        j1.b("删除成功")
    }
}
