/*
 * Stand-in for Agora RTM 1.x's RtmMessage: a text message made by RtmClient.createMessage(). Each
 * receiver gets its own copy.
 */
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    RtmMessage copy() {
        return new RtmMessage(text);
    }

    @Override
    public String toString() {
        return "RtmMessage{text='" + text + "'}";
    }
}
