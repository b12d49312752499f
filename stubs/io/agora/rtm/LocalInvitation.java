/*
 * Stand-in for Agora RTM 1.x's LocalInvitation: a call invitation as the caller sees it, made by
 * RtmCallManager.createLocalInvitation(calleeId). Content and channel id are what the callee
 * receives (taken when it is sent); the response is the callee's, once it accepts or refuses.
 */
package io.agora.rtm;

import java.util.concurrent.ScheduledFuture;

public class LocalInvitation {
    static final int IDLE = 0;
    static final int SENT_TO_REMOTE = 1;
    static final int RECEIVED_BY_REMOTE = 2;
    static final int ACCEPTED_BY_REMOTE = 3;
    static final int REFUSED_BY_REMOTE = 4;
    static final int CANCELED = 5;
    static final int FAILURE = 6;

    private final String calleeId;
    private volatile String content;
    private volatile String channelId;
    private volatile String response;

    final RtmCallManager owner;
    /** The caller's user id when it was sent. */
    String callerId;
    int state = IDLE;
    RemoteInvitation remote;
    private ScheduledFuture<?> timer;

    LocalInvitation(RtmCallManager owner, String calleeId) {
        this.owner = owner;
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResponse() {
        return response;
    }

    void setResponseFromCallee(String response) {
        this.response = response;
    }

    void startTimer(Runnable task, long delayMs) {
        cancelTimer();
        timer = RtmHub.schedule(task, delayMs);
    }

    void cancelTimer() {
        if (timer != null) {
            timer.cancel(false);
            timer = null;
        }
    }

    boolean isOpen() {
        return state == SENT_TO_REMOTE || state == RECEIVED_BY_REMOTE;
    }
}
