/*
 * Stand-in for Agora RTM 1.x's RtmChannel: join / leave, channel messages and the member list, in
 * the in-process RTM server. Other members see onMemberJoined / onMemberLeft and everyone gets
 * onMemberCountUpdated; a message reaches every other joined member with the sender as member.
 */
package io.agora.rtm;

import io.agora.rtm.RtmStatusCode.ChannelMessageError;
import io.agora.rtm.RtmStatusCode.GetMembersError;
import io.agora.rtm.RtmStatusCode.JoinChannelError;
import io.agora.rtm.RtmStatusCode.LeaveChannelError;
import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    final RtmClient client;
    final String id;
    final RtmChannelListener listener;
    boolean joined;
    private boolean released;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (released) {
                RtmHub.failure(resultCallback, JoinChannelError.JOIN_CHANNEL_ERR_FAILURE, "channel released");
                return;
            }
            if (!client.isLoggedIn()) {
                RtmHub.failure(resultCallback, JoinChannelError.JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (joined) {
                RtmHub.failure(resultCallback, JoinChannelError.JOIN_CHANNEL_ERR_ALREADY_JOINED, "already joined");
                return;
            }
            List<RtmChannel> members = RtmHub.CHANNELS.get(id);
            if (members == null) {
                members = new ArrayList<>();
                RtmHub.CHANNELS.put(id, members);
            }
            members.add(this);
            joined = true;
            RtmHub.success(resultCallback, null);
            final RtmChannelMember me = new RtmChannelMember(client.userId, id);
            for (final RtmChannel other : members) {
                if (other != this && other.listener != null) {
                    RtmHub.post(() -> other.listener.onMemberJoined(me));
                }
            }
            countUpdated(members);
        }
    }

    public void leave(ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (released) {
                RtmHub.failure(resultCallback, LeaveChannelError.LEAVE_CHANNEL_ERR_FAILURE, "channel released");
                return;
            }
            if (!client.isLoggedIn()) {
                RtmHub.failure(resultCallback, LeaveChannelError.LEAVE_CHANNEL_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!joined) {
                RtmHub.failure(resultCallback, LeaveChannelError.LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            leaveServerSide();
            RtmHub.success(resultCallback, null);
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (!client.isLoggedIn()) {
                RtmHub.failure(resultCallback, ChannelMessageError.CHANNEL_MESSAGE_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (released || !joined) {
                RtmHub.failure(resultCallback, ChannelMessageError.CHANNEL_MESSAGE_ERR_FAILURE, "not in channel");
                return;
            }
            if (!RtmClient.validText(message)) {
                RtmHub.failure(resultCallback, ChannelMessageError.CHANNEL_MESSAGE_ERR_INVALID_MESSAGE, "empty or oversized message");
                return;
            }
            final RtmChannelMember from = new RtmChannelMember(client.userId, id);
            for (final RtmChannel other : RtmHub.CHANNELS.get(id)) {
                if (other != this && other.listener != null) {
                    final RtmMessage copy = message.copy();
                    RtmHub.post(() -> other.listener.onMessageReceived(copy, from));
                }
            }
            RtmHub.success(resultCallback, null);
        }
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> resultCallback) {
        synchronized (RtmHub.LOCK) {
            if (!client.isLoggedIn()) {
                RtmHub.failure(resultCallback, GetMembersError.GET_MEMBERS_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (released || !joined) {
                RtmHub.failure(resultCallback, GetMembersError.GET_MEMBERS_ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            List<RtmChannelMember> list = new ArrayList<>();
            for (RtmChannel member : RtmHub.CHANNELS.get(id)) {
                list.add(new RtmChannelMember(member.client.userId, id));
            }
            RtmHub.success(resultCallback, list);
        }
    }

    /** Frees the channel object; a still-joined member leaves (the others are told). */
    public void release() {
        synchronized (RtmHub.LOCK) {
            if (released) {
                return;
            }
            if (joined) {
                leaveServerSide();
            }
            released = true;
            client.channels.remove(this);
        }
    }

    // ---- server side (RtmHub.LOCK held) ----

    void leaveServerSide() {
        List<RtmChannel> members = RtmHub.CHANNELS.get(id);
        joined = false;
        if (members == null || !members.remove(this)) {
            return;
        }
        final RtmChannelMember me = new RtmChannelMember(client.userId, id);
        for (final RtmChannel other : members) {
            if (other.listener != null) {
                RtmHub.post(() -> other.listener.onMemberLeft(me));
            }
        }
        countUpdated(members);
        if (members.isEmpty()) {
            RtmHub.CHANNELS.remove(id);
        }
    }

    private static void countUpdated(List<RtmChannel> members) {
        final int count = members.size();
        for (final RtmChannel member : members) {
            if (member.listener != null) {
                RtmHub.post(() -> member.listener.onMemberCountUpdated(count));
            }
        }
    }
}
