package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils

internal class NoFaceTip(private val status: Int) : Runnable {

    override fun run() {
        // A status of zero or below shows the no-face tip; a positive status shows nothing.
        if (status <= 0) {
            ToastUtils.showShort("未检测到人脸")
        }
    }

}
