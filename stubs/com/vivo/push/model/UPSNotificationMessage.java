/*
 * Stand-in for vivo push's UPSNotificationMessage (com.vivo.push.model): a notification the user
 * tapped, with its id and custom ("skip") content. A plain holder.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {

    private long msgId;
    private String skipContent = "";

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent == null ? "" : skipContent;
    }
}
