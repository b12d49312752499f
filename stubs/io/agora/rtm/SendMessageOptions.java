/*
 * Stand-in for Agora RTM 1.x's SendMessageOptions (options of sendMessageToPeer). The in-process RTM
 * service keeps no offline or history store, so both flags are accepted and have no effect.
 */
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;

    public SendMessageOptions() {
    }
}
