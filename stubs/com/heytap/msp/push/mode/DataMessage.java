/*
 * Stand-in for heytap (OPPO) push's DataMessage (com.heytap.msp.push.mode): a pass-through data
 * message. A plain holder of its content.
 */
package com.heytap.msp.push.mode;

public class DataMessage {

    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }
}
