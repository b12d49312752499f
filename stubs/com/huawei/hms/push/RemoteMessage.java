/*
 * Stand-in for HMS Push's RemoteMessage (com.huawei.hms.push): a data message pushed to the app.
 * A plain holder; getData() is the message's data map as a JSON object string. Build one with
 * RemoteMessage.Builder and hand it to LocalHmsPushServer.messageIntent.
 */
package com.huawei.hms.push;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class RemoteMessage {

    private String collapseKey = "";
    private String data = "{}";
    private String from = "";
    private String to = "";
    private String messageId = "";
    private String messageType = "";
    private int originalUrgency;
    private int urgency;
    private long sentTime;
    private int ttl;

    private RemoteMessage() {
    }

    public String getCollapseKey() { return collapseKey; }
    public String getData() { return data; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public String getMessageId() { return messageId; }
    public int getOriginalUrgency() { return originalUrgency; }
    public int getUrgency() { return urgency; }
    public long getSentTime() { return sentTime; }
    public String getMessageType() { return messageType; }
    public int getTtl() { return ttl; }

    Bundle toBundle(String sender, long time) {
        Bundle b = new Bundle();
        b.putString("collapseKey", collapseKey);
        b.putString("data", data);
        b.putString("from", sender);
        b.putString("to", to);
        b.putString("messageId", messageId);
        b.putString("messageType", messageType);
        b.putInt("originalUrgency", originalUrgency);
        b.putInt("urgency", urgency);
        b.putLong("sentTime", time);
        b.putInt("ttl", ttl);
        return b;
    }

    static RemoteMessage fromBundle(Bundle b) {
        RemoteMessage m = new RemoteMessage();
        m.collapseKey = b.getString("collapseKey", "");
        m.data = b.getString("data", "{}");
        m.from = b.getString("from", "");
        m.to = b.getString("to", "");
        m.messageId = b.getString("messageId", "");
        m.messageType = b.getString("messageType", "");
        m.originalUrgency = b.getInt("originalUrgency");
        m.urgency = b.getInt("urgency");
        m.sentTime = b.getLong("sentTime");
        m.ttl = b.getInt("ttl");
        return m;
    }

    public static class Builder {
        private final RemoteMessage m = new RemoteMessage();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            m.to = to == null ? "" : to;
            m.urgency = 2;
            m.originalUrgency = 2;
        }

        public Builder setData(Map<String, String> values) {
            data.clear();
            if (values != null) {
                data.putAll(values);
            }
            return this;
        }

        public Builder setMessageId(String id) {
            m.messageId = id == null ? "" : id;
            return this;
        }

        public Builder setMessageType(String type) {
            m.messageType = type == null ? "" : type;
            return this;
        }

        public Builder setTtl(int seconds) {
            m.ttl = seconds;
            return this;
        }

        public Builder setCollapseKey(String key) {
            m.collapseKey = key == null ? "" : key;
            return this;
        }

        public RemoteMessage build() {
            RemoteMessage out = fromBundle(m.toBundle(m.from, m.sentTime));
            out.data = new JSONObject(data).toString();
            return out;
        }
    }
}
