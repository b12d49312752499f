/*
 * Starts Agora cross-channel media relay from the current channel into a named destination
 * channel. The stored user id serves as the uid in that destination.
 */
package com.taltaza.taltaza.utils

import android.text.TextUtils
import com.taltaza.taltaza.helper.PreferenceHelper
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.ChannelMediaInfo
import io.agora.rtc.video.ChannelMediaRelayConfiguration

/**
 * 直播相关Rtc工具类
 */
object LiveRtcUtils {
    /**
     * 开启跨频道媒体流转发
     */
    fun startChannelMediaRelay(channelName: String?, rtcEngine: RtcEngine?) {
        // An empty or null channel name returns before any configuration is built.
        if (TextUtils.isEmpty(channelName)) return
        val channelMediaRelayConfiguration = ChannelMediaRelayConfiguration()
        // A null source channel name with uid 0 tells Agora to relay the stream of the channel the
        // engine already joined.
        channelMediaRelayConfiguration.setSrcChannelInfo(ChannelMediaInfo(null, null, 0))
        // The Long id is narrowed with toInt, so ids outside Int range wrap; for example,
        // 4294967297 becomes uid 1.
        val destInfo = ChannelMediaInfo(channelName, null, PreferenceHelper.userId().toInt())
        channelMediaRelayConfiguration.setDestChannelInfo(destInfo.channelName, destInfo)
        // A null engine skips the relay silently.
        rtcEngine?.startChannelMediaRelay(channelMediaRelayConfiguration)
    }
}
