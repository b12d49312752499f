/*
 * Test hook of the Agora RTM stand-in (not an SDK class). The RTM "server" is in-process and shared
 * by the whole JVM, so a test plays the far side simply by making another client:
 *
 *   RtmClient peer = RtmClient.createInstance(context, "any-app-id", peerListener);
 *   peer.login(null, "1002", callback);                      // another user id
 *   peer.getRtmCallManager().setEventListener(callListener); // sees the app's invitations
 *   peer.getRtmCallManager().acceptRemoteInvitation(remote, null);
 *   peer.createChannel("room", channelListener).join(null);  // channel messages / members
 *   peer.sendMessageToPeer("1001", peer.createMessage(), new SendMessageOptions(), null);
 *
 * Callbacks run on one RTM event thread ("agora-rtm-events"); awaitIdle waits until every queued
 * callback has run. Invitation timeouts default to the documented 30 s (callee offline) and 60 s
 * (no answer); system properties agora.rtm.peerOfflineTimeoutMs / agora.rtm.invitationExpireMs or
 * setInvitationTimeouts change them.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public final class LocalRtmNetwork {
    private LocalRtmNetwork() {
    }

    /** Forgets every login, channel and invitation; callbacks not yet run are dropped. */
    public static void reset() {
        RtmHub.reset();
    }

    /** Waits until all queued RTM callbacks have run; false on timeout. */
    public static boolean awaitIdle(long timeoutMs) {
        return RtmHub.awaitIdle(timeoutMs);
    }

    public static void setInvitationTimeouts(long peerOfflineMs, long expireMs) {
        RtmHub.peerOfflineTimeoutMs = peerOfflineMs;
        RtmHub.invitationExpireMs = expireMs;
    }

    public static boolean isOnline(String userId) {
        synchronized (RtmHub.LOCK) {
            return RtmHub.ONLINE.containsKey(userId);
        }
    }

    /** User ids currently joined to the channel, in join order. */
    public static List<String> channelMembers(String channelId) {
        List<String> ids = new ArrayList<>();
        synchronized (RtmHub.LOCK) {
            List<RtmChannel> members = RtmHub.CHANNELS.get(channelId);
            if (members != null) {
                for (RtmChannel channel : members) {
                    ids.add(channel.client.userId);
                }
            }
        }
        return ids;
    }

    /** Exceptions thrown by app callbacks on the RTM event thread (they are also printed). */
    public static List<Throwable> callbackErrors() {
        synchronized (RtmHub.CALLBACK_ERRORS) {
            return new ArrayList<>(RtmHub.CALLBACK_ERRORS);
        }
    }
}
