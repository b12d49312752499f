package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.utils.LiveUtils

class RelayFirstVideoDecodedCallback(private val parent: OpenLiveActivity.RtmEventListener) :
    LiveUtils.CheckMediaRelayFirstRemoteVideoDecoded {
    override fun checkMediaRelayFirstRemoteVideoDecoded(aLong: Long) {
        // Same rule as the lambda in RelayStartCallback: zero stops the PK unless isInPk is set,
        // and nonzero cancels the timer only when it is set.
        if (aLong == 0L) {
            if (!parent.activity.isInPk) {
                parent.activity.stopPkFlow()
            }
        } else if (parent.activity.isInPk) {
            parent.activity.liveUtils.cancelTimerMediaRelayCheck()
        }
    }
}
