package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.base.BaseApplication

import io.reactivex.functions.Consumer

internal class AcceptCallConsumer<T> : Consumer<Any> {

    /**
     * The emitted click value is ignored; every item accepts the pending invitation.
     */
    override fun accept(o: Any) {
        //接收邀请
        BaseApplication.instance.rtmManager.acceptRemoteInvitation()
    }

    companion object {
        val instance = AcceptCallConsumer<Any>()
    }
}
