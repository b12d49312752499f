/*
 * Stand-in for Agora RTM 1.x's RtmChannelAttribute: one channel attribute as delivered to
 * RtmChannelListener.onAttributesUpdated. The app sets no channel attributes, so the in-process RTM
 * service never reports any; the type is here for the listener's signature.
 */
package io.agora.rtm;

public class RtmChannelAttribute {
    private final String key;
    private final String value;
    private final String lastUpdateUserId;

    RtmChannelAttribute(String key, String value, String lastUpdateUserId) {
        this.key = key;
        this.value = value;
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }
}
