package com.taltaza.taltaza.activity.dynamic

import com.blankj.utilcode.util.j1

/**
 * Holds no state. Every run passes the same fixed text.
 */
internal object DeleteSuccessToastRunnable : Runnable {
    override fun run() {
        j1.b("删除成功")
    }
}
