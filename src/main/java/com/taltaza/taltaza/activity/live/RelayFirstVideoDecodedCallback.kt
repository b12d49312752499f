package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.utils.LiveUtils

class RelayFirstVideoDecodedCallback(private val parent: OpenLiveActivity.RtmEventListener) :
    LiveUtils.CheckMediaRelayFirstRemoteVideoDecoded {
    override fun checkMediaRelayFirstRemoteVideoDecoded(aLong: Long) {
        // Same rule as the lambda in RelayStartCallback: zero stops the PK unless isLiveOf is set,
        // and nonzero cancels the timer only when it is set.
        if (aLong == 0L) {
            if (!parent.activity.isLiveOf) {
                parent.activity.stopPkFlow()
            }
        } else if (parent.activity.isLiveOf) {
            parent.activity.liveUtils.cancelTimerMediaRelayCheck()
        }
    }
}
