/*
 * Stand-in for Agora RTM 1.x's RtmCallManager: call invitations between logged-in clients of the
 * in-process RTM server. Sending reaches an online callee at once (callee: onRemoteInvitationReceived,
 * caller: onLocalInvitationReceivedByPeer); an offline callee gets it if it logs in within the
 * peer-offline timeout, else the caller gets onLocalInvitationFailure(PEER_OFFLINE). Accept / refuse /
 * cancel are reported to both sides; an unanswered invitation expires for both (INVITATION_EXPIRE).
 */
package io.agora.rtm;

import io.agora.rtm.RtmStatusCode.InvitationApiCallError;
import io.agora.rtm.RtmStatusCode.LocalInvitationError;
import io.agora.rtm.RtmStatusCode.RemoteInvitationError;
import java.util.ArrayList;

public class RtmCallManager {
    static final int MAX_CONTENT_BYTES = 8 * 1024;

    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener callEventListener) {
        this.listener = callEventListener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(this, calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (invitation == null || invitation.owner != this || !RtmClient.validId(invitation.getCalleeId())
                    || byteLength(invitation.getContent()) > MAX_CONTENT_BYTES) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "invalid invitation");
                return;
            }
            if (invitation.state != LocalInvitation.IDLE) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_SENT, "already sent");
                return;
            }
            if (!client.isLoggedIn()) {
                invitation.state = LocalInvitation.FAILURE;
                RtmHub.failure(resultCallback, LocalInvitationError.LOCAL_INVITATION_ERR_NOT_LOGGEDIN, "caller is not logged in");
                callerEvent(invitation, l -> l.onLocalInvitationFailure(invitation, LocalInvitationError.LOCAL_INVITATION_ERR_NOT_LOGGEDIN));
                return;
            }
            invitation.callerId = client.userId;
            invitation.state = LocalInvitation.SENT_TO_REMOTE;
            RtmHub.success(resultCallback, null);
            RtmClient callee = RtmHub.ONLINE.get(invitation.getCalleeId());
            if (callee != null) {
                deliver(invitation, callee);
            } else {
                RtmHub.WAITING.add(invitation);
                invitation.startTimer(() -> {
                    synchronized (RtmHub.LOCK) {
                        if (invitation.state == LocalInvitation.SENT_TO_REMOTE) {
                            RtmHub.WAITING.remove(invitation);
                            invitation.state = LocalInvitation.FAILURE;
                            callerEvent(invitation, l -> l.onLocalInvitationFailure(invitation,
                                    LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE));
                        }
                    }
                }, RtmHub.peerOfflineTimeoutMs);
            }
        }
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (invitation == null || invitation.owner != this) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "invalid invitation");
                return;
            }
            if (invitation.state == LocalInvitation.IDLE) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_NOT_STARTED, "not sent");
                return;
            }
            if (!invitation.isOpen()) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_END, "already ended");
                return;
            }
            invitation.cancelTimer();
            RtmHub.WAITING.remove(invitation);
            invitation.state = LocalInvitation.CANCELED;
            RtmHub.success(resultCallback, null);
            callerEvent(invitation, l -> l.onLocalInvitationCanceled(invitation));
            final RemoteInvitation remote = invitation.remote;
            if (remote != null && remote.state == RemoteInvitation.RECEIVED) {
                remote.state = RemoteInvitation.CANCELED;
                calleeEvent(remote, l -> l.onRemoteInvitationCanceled(remote));
            }
        }
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> resultCallback) {
        answer(invitation, resultCallback, true);
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> resultCallback) {
        answer(invitation, resultCallback, false);
    }

    private void answer(final RemoteInvitation remote, ResultCallback<Void> resultCallback, final boolean accept) {
        synchronized (RtmHub.LOCK) {
            if (remote == null || remote.callee != client) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "invalid invitation");
                return;
            }
            if (remote.state == RemoteInvitation.ACCEPTED) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_ACCEPT, "already accepted");
                return;
            }
            if (remote.state != RemoteInvitation.RECEIVED || !client.isLoggedIn()) {
                RtmHub.failure(resultCallback, InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_END, "already ended");
                return;
            }
            final LocalInvitation local = remote.local;
            local.cancelTimer();
            final String response = remote.getResponse() == null ? "" : remote.getResponse();
            local.setResponseFromCallee(response);
            RtmHub.success(resultCallback, null);
            boolean callerThere = callerStillOnline(local);
            if (accept) {
                if (!callerThere) {
                    // The caller is gone and cannot confirm the answer.
                    remote.state = RemoteInvitation.FAILURE;
                    local.state = LocalInvitation.FAILURE;
                    calleeEvent(remote, l -> l.onRemoteInvitationFailure(remote,
                            RemoteInvitationError.REMOTE_INVITATION_ERR_ACCEPT_FAILURE));
                    return;
                }
                remote.state = RemoteInvitation.ACCEPTED;
                local.state = LocalInvitation.ACCEPTED_BY_REMOTE;
                calleeEvent(remote, l -> l.onRemoteInvitationAccepted(remote));
                callerEvent(local, l -> l.onLocalInvitationAccepted(local, response));
            } else {
                remote.state = RemoteInvitation.REFUSED;
                local.state = LocalInvitation.REFUSED_BY_REMOTE;
                calleeEvent(remote, l -> l.onRemoteInvitationRefused(remote));
                callerEvent(local, l -> l.onLocalInvitationRefused(local, response));
            }
        }
    }

    // ---- server side (RtmHub.LOCK held) ----

    /** A client just logged in: hand it the invitations that were waiting for its user id. */
    static void deliverWaitingTo(RtmClient callee) {
        for (LocalInvitation invitation : new ArrayList<>(RtmHub.WAITING)) {
            if (callee.userId.equals(invitation.getCalleeId()) && invitation.state == LocalInvitation.SENT_TO_REMOTE) {
                RtmHub.WAITING.remove(invitation);
                deliver(invitation, callee);
            }
        }
    }

    private static void deliver(final LocalInvitation local, RtmClient callee) {
        final RemoteInvitation remote = new RemoteInvitation(local, callee, local.callerId, local.getContent(), local.getChannelId());
        local.remote = remote;
        local.state = LocalInvitation.RECEIVED_BY_REMOTE;
        calleeEvent(remote, l -> l.onRemoteInvitationReceived(remote));
        callerEvent(local, l -> l.onLocalInvitationReceivedByPeer(local));
        local.startTimer(() -> {
            synchronized (RtmHub.LOCK) {
                if (local.state == LocalInvitation.RECEIVED_BY_REMOTE && remote.state == RemoteInvitation.RECEIVED) {
                    local.state = LocalInvitation.FAILURE;
                    remote.state = RemoteInvitation.FAILURE;
                    callerEvent(local, l -> l.onLocalInvitationFailure(local,
                            LocalInvitationError.LOCAL_INVITATION_ERR_INVITATION_EXPIRE));
                    calleeEvent(remote, l -> l.onRemoteInvitationFailure(remote,
                            RemoteInvitationError.REMOTE_INVITATION_ERR_INVITATION_EXPIRE));
                }
            }
        }, RtmHub.invitationExpireMs);
    }

    private static boolean callerStillOnline(LocalInvitation local) {
        return local.owner.client.isLoggedIn() && local.callerId != null && local.callerId.equals(local.owner.client.userId);
    }

    private interface Event {
        void fire(RtmCallEventListener listener);
    }

    /** Caller-side event, only while the caller is still logged in as the user who sent it. */
    private static void callerEvent(LocalInvitation local, final Event event) {
        final RtmCallManager manager = local.owner;
        if (local.callerId != null && !callerStillOnline(local)) {
            return;
        }
        RtmHub.post(() -> {
            RtmCallEventListener l = manager.listener;
            if (l != null) {
                event.fire(l);
            }
        });
    }

    /** Callee-side event, only while the callee client is logged in. */
    private static void calleeEvent(RemoteInvitation remote, final Event event) {
        final RtmClient callee = remote.callee;
        if (!callee.isLoggedIn() || !callee.userId.equals(remote.local.getCalleeId())) {
            return;
        }
        RtmHub.post(() -> {
            RtmCallEventListener l = callee.getRtmCallManager().listener;
            if (l != null) {
                event.fire(l);
            }
        });
    }

    private static int byteLength(String s) {
        return s == null ? 0 : s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }
}
