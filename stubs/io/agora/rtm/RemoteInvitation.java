/*
 * Stand-in for Agora RTM 1.x's RemoteInvitation: a call invitation as the callee receives it (caller
 * id, content and channel id as sent). The callee may set a response before accepting or refusing;
 * the caller then gets it.
 */
package io.agora.rtm;

public class RemoteInvitation {
    static final int RECEIVED = 1;
    static final int ACCEPTED = 2;
    static final int REFUSED = 3;
    static final int CANCELED = 4;
    static final int FAILURE = 5;

    private final String callerId;
    private final String content;
    private final String channelId;
    private volatile String response;

    final LocalInvitation local;
    final RtmClient callee;
    int state = RECEIVED;

    RemoteInvitation(LocalInvitation local, RtmClient callee, String callerId, String content, String channelId) {
        this.local = local;
        this.callee = callee;
        this.callerId = callerId;
        this.content = content;
        this.channelId = channelId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
