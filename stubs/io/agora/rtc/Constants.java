/*
 * Stand-in for Agora RTC 3.x's io.agora.rtc.Constants: the channel-profile constants the app and the
 * in-process RTC engine use.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
