/*
 * Stand-in for the Hyphenate chat SDK's EMOptions (com.hyphenate.chat): the SDK settings handed to
 * EMClient.init. The in-process stand-in stores them; none of them changes its behaviour.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean sortMessageByServerTime = true;
    private boolean acceptInvitationAlways;
    private boolean autoAcceptGroupInvitation;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setSortMessageByServerTime(boolean sortByServerTime) {
        this.sortMessageByServerTime = sortByServerTime;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setAutoAcceptGroupInvitation(boolean autoAcceptGroupInvitation) {
        this.autoAcceptGroupInvitation = autoAcceptGroupInvitation;
    }

    @Override
    public String toString() {
        return "EMOptions{autoLogin=" + autoLogin + ", requireAck=" + requireAck + ", requireDeliveryAck="
                + requireDeliveryAck + ", sortMessageByServerTime=" + sortMessageByServerTime
                + ", acceptInvitationAlways=" + acceptInvitationAlways + ", autoAcceptGroupInvitation="
                + autoAcceptGroupInvitation + "}";
    }
}
