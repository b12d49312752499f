/*
 * Stand-in for Agora RTC 3.x's io.agora.rtc.mediaio.IVideoSink: a custom video renderer handed to
 * RtcEngine.setRemoteVideoRenderer. The in-process engine delivers no frames, so it asks nothing of it.
 */
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
