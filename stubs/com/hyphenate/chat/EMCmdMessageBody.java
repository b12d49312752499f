/*
 * Stand-in for the Hyphenate chat SDK's EMCmdMessageBody (com.hyphenate.chat): a command (action)
 * payload. Command messages are not stored in conversations; one marked deliverOnlineOnly is dropped
 * by the in-process server when the recipient is not online.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;
    private boolean deliverOnlineOnly;

    public EMCmdMessageBody(String action) {
        this.action = action == null ? "" : action;
    }

    public String action() {
        return action;
    }

    public void deliverOnlineOnly(boolean onlineOnly) {
        this.deliverOnlineOnly = onlineOnly;
    }

    boolean isDeliverOnlineOnly() {
        return deliverOnlineOnly;
    }

    @Override
    EMMessageBody copy() {
        EMCmdMessageBody copy = new EMCmdMessageBody(action);
        copy.deliverOnlineOnly = deliverOnlineOnly;
        return copy;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
