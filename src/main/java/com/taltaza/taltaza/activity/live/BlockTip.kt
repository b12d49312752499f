package com.taltaza.taltaza.activity.live

import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.model.event_model.LiveBlockEvs

internal class BlockTip(private val event: LiveBlockEvs) : Runnable {

    override fun run() {
        // Server text is preferred; empty or null content falls back to the default notice.
        if (!TextUtils.isEmpty(event.content)) {
            ToastUtils.showShort(event.content)
        } else {
            ToastUtils.showShort("因涉嫌违规被强制关闭视频")
        }
    }

}
