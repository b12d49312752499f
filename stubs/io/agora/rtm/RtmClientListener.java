/*
 * Stand-in for Agora RTM 1.x's RtmClientListener (the 1.0/1.1 set of callbacks the app implements):
 * connection state changes, peer messages, token expiry and peer online status. The in-process RTM
 * service calls it on its event thread.
 */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}
