/*
 * Stand-in for Agora RTM 1.x's RtmClient: login/logout, channels, peer messages and the call
 * manager, backed by the in-process RTM server shared by the JVM (RtmHub). Every createInstance
 * makes an independent client, so a test can log a second one in as the far side (see
 * LocalRtmNetwork). Results and events arrive on the RTM event thread.
 */
package io.agora.rtm;

import android.content.Context;
import io.agora.rtm.RtmStatusCode.ConnectionChangeReason;
import io.agora.rtm.RtmStatusCode.ConnectionState;
import io.agora.rtm.RtmStatusCode.LoginError;
import io.agora.rtm.RtmStatusCode.LogoutError;
import io.agora.rtm.RtmStatusCode.PeerMessageError;
import java.util.ArrayList;
import java.util.List;

public class RtmClient {
    static final int MAX_MESSAGE_BYTES = 32 * 1024;

    private static final int LOGGED_OUT = 0;
    private static final int LOGGED_IN = 1;
    private static final int ABORTED = 2;

    final RtmClientListener listener;
    private final RtmCallManager callManager;
    /** Channels created by this client and not released (ids are unique per client). */
    final List<RtmChannel> channels = new ArrayList<>();
    String userId;
    private int state = LOGGED_OUT;

    RtmClient(RtmClientListener listener) {
        this.listener = listener;
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null) {
            throw new IllegalArgumentException("appId is null");
        }
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (state != LOGGED_OUT) {
                RtmHub.failure(resultCallback, LoginError.LOGIN_ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            if (!validId(userId)) {
                RtmHub.failure(resultCallback, LoginError.LOGIN_ERR_INVALID_ARGUMENT, "invalid user id");
                return;
            }
            RtmClient previous = RtmHub.ONLINE.get(userId);
            this.userId = userId;
            this.state = LOGGED_IN;
            RtmHub.ONLINE.put(userId, this);
            if (previous != null && previous != this) {
                previous.abortByRemoteLogin();
            }
            connectionState(ConnectionState.CONNECTION_STATE_CONNECTING, ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN);
            connectionState(ConnectionState.CONNECTION_STATE_CONNECTED, ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
            RtmHub.success(resultCallback, null);
            RtmCallManager.deliverWaitingTo(this);
        }
    }

    public void logout(ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (state == LOGGED_OUT) {
                RtmHub.failure(resultCallback, LogoutError.LOGOUT_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (state == LOGGED_IN) {
                leaveAllChannels();
                if (RtmHub.ONLINE.get(userId) == this) {
                    RtmHub.ONLINE.remove(userId);
                }
            }
            state = LOGGED_OUT;
            connectionState(ConnectionState.CONNECTION_STATE_DISCONNECTED, ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
            RtmHub.success(resultCallback, null);
        }
    }

    /** Returns null when the id is invalid or this client already holds a channel with that id. */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        synchronized (RtmHub.LOCK) {
            if (!validId(channelId)) {
                return null;
            }
            for (RtmChannel channel : channels) {
                if (channel.id.equals(channelId)) {
                    return null;
                }
            }
            RtmChannel channel = new RtmChannel(this, channelId, channelListener);
            channels.add(channel);
            return channel;
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage(null);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (state != LOGGED_IN) {
                RtmHub.failure(resultCallback, PeerMessageError.PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!validId(peerId)) {
                RtmHub.failure(resultCallback, PeerMessageError.PEER_MESSAGE_ERR_INVALID_USERID, "invalid peer id");
                return;
            }
            if (!validText(message)) {
                RtmHub.failure(resultCallback, PeerMessageError.PEER_MESSAGE_ERR_INVALID_MESSAGE, "empty or oversized message");
                return;
            }
            final RtmClient peer = RtmHub.ONLINE.get(peerId);
            if (peer == null) {
                RtmHub.failure(resultCallback, PeerMessageError.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer is offline");
                return;
            }
            final RtmMessage copy = message.copy();
            final String from = userId;
            if (peer.listener != null) {
                RtmHub.post(() -> peer.listener.onMessageReceived(copy, from));
            }
            RtmHub.success(resultCallback, null);
        }
    }

    // ---- server side (called with RtmHub.LOCK held) ----

    boolean isLoggedIn() {
        return state == LOGGED_IN;
    }

    private void abortByRemoteLogin() {
        leaveAllChannels();
        state = ABORTED;
        connectionState(ConnectionState.CONNECTION_STATE_ABORTED, ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
    }

    private void leaveAllChannels() {
        for (RtmChannel channel : new ArrayList<>(channels)) {
            if (channel.joined) {
                channel.leaveServerSide();
            }
        }
    }

    /** Used by LocalRtmNetwork.reset: back to logged out without any event. */
    void forget() {
        state = LOGGED_OUT;
    }

    private void connectionState(final int newState, final int reason) {
        if (listener != null) {
            RtmHub.post(() -> listener.onConnectionStateChanged(newState, reason));
        }
    }

    static boolean validId(String id) {
        return id != null && !id.trim().isEmpty() && id.length() <= 64 && !"null".equals(id);
    }

    static boolean validText(RtmMessage message) {
        if (message == null || message.getText() == null || message.getText().isEmpty()) {
            return false;
        }
        return message.getText().getBytes(java.nio.charset.StandardCharsets.UTF_8).length <= MAX_MESSAGE_BYTES;
    }
}
