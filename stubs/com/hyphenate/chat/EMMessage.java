/*
 * Stand-in for the Hyphenate chat SDK's EMMessage (com.hyphenate.chat): one chat message with its
 * type, direction, chat type, sender/recipient, times, status, unread flag, body and extension
 * attributes. Typed attribute getters return the default when the key is absent or null and coerce
 * between numbers and numeric strings (an int stored can be read as a long, "42" as a number).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000L);

    private String msgId;
    private final Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime;
    private long localTime;
    private volatile Status status = Status.CREATE;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private volatile EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = String.valueOf(NEXT_ID.incrementAndGet());
        this.msgTime = System.currentTimeMillis();
        this.localTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(filePath == null ? "" : filePath)));
        message.setTo(username);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(new File(filePath == null ? "" : filePath), timeLength));
        message.setTo(username);
        return message;
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VIDEO);
        long size = videoPath == null ? 0 : new File(videoPath).length();
        message.addBody(new EMVideoMessageBody(videoPath, thumbPath, timeLength, size));
        message.setTo(username);
        return message;
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        EMMessage message = createSendMessage(Type.FILE);
        message.addBody(new EMNormalFileMessageBody(new File(filePath == null ? "" : filePath)));
        message.setTo(username);
        return message;
    }

    /** The recipient's copy: same id, times, chat type, attributes; direction RECEIVE, unread. */
    EMMessage copyForRecipient() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.localTime = System.currentTimeMillis();
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.body = body == null ? null : body.copy();
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType == null ? ChatType.Chat : chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The conversation this message belongs to: the peer of a one-to-one chat, else the group id. */
    public String getUserName() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setAttribute(String attribute, String value) {
        putAttribute(attribute, value);
    }

    public void setAttribute(String attribute, boolean value) {
        putAttribute(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        putAttribute(attribute, value);
    }

    public void setAttribute(String attribute, long value) {
        putAttribute(attribute, value);
    }

    private void putAttribute(String attribute, Object value) {
        if (attribute == null) {
            return;
        }
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    private Object attribute(String attribute) {
        synchronized (attributes) {
            return attributes.get(attribute);
        }
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attribute(attribute);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value = attribute(attribute);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) return true;
            if ("false".equalsIgnoreCase(text)) return false;
        }
        return defaultValue;
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        Number number = numberAttribute(attribute);
        return number == null ? defaultValue : number.intValue();
    }

    public long getLongAttribute(String attribute, long defaultValue) {
        Number number = numberAttribute(attribute);
        return number == null ? defaultValue : number.longValue();
    }

    private Number numberAttribute(String attribute) {
        Object value = attribute(attribute);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + type + " " + direct + " " + from + "->" + to + " " + status + " " + body + " ext=" + attributes + "}";
    }
}
