/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager (com.hyphenate.chat): the device's local message
 * store (one in-memory set of conversations per logged-in user, kept across logout) and sending through
 * the in-process server LocalImServer. sendMessage stores the message in the sender's conversation at
 * once (CMD messages are never stored), then on the main looper checks the session, "uploads" file
 * bodies, sets SUCCESS or FAIL, runs the message's status callback and hands it to the server, which
 * delivers a RECEIVE copy to the recipient (or keeps it until they log in).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final Map<String, Map<String, EMConversation>> hidden = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private String storeKey() {
        String user = client.getCurrentUser();
        return user == null ? "" : user;
    }

    private synchronized Map<String, EMConversation> store() {
        String key = storeKey();
        Map<String, EMConversation> store = stores.get(key);
        if (store == null) {
            store = Collections.synchronizedMap(new LinkedHashMap<>());
            stores.put(key, store);
        }
        return store;
    }

    private synchronized Map<String, EMConversation> hiddenStore() {
        String key = storeKey();
        Map<String, EMConversation> store = hidden.get(key);
        if (store == null) {
            store = Collections.synchronizedMap(new HashMap<>());
            hidden.put(key, store);
        }
        return store;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        Map<String, EMConversation> store = store();
        Map<String, EMConversation> hiddenConversations = hiddenStore();
        synchronized (store) {
            EMConversation conversation = store.get(id);
            if (conversation == null) {
                conversation = hiddenConversations.remove(id);
                if (conversation == null && createIfNotExists) {
                    conversation = new EMConversation(id, type);
                }
                if (conversation != null) {
                    store.put(id, conversation);
                }
            }
            return conversation;
        }
    }

    /** The logged-in user's conversations (one stable synchronized map per user; lock on it to iterate). */
    public Map<String, EMConversation> getAllConversations() {
        return store();
    }

    /** The store is held in memory per user, so there is nothing to read back. */
    public void loadAllConversations() {
        store();
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        if (username == null) {
            return false;
        }
        EMConversation removed = store().remove(username);
        if (removed != null && !deleteMessages) {
            hiddenStore().put(username, removed);
        }
        return removed != null;
    }

    /** Stores a message locally only (no delivery, no listener call). */
    public void saveMessage(EMMessage message) {
        if (message == null || message.getUserName() == null) {
            return;
        }
        getConversation(message.getUserName(), EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        if (message == null) {
            return;
        }
        final String sender = client.getCurrentUser();
        if (message.getFrom() == null) {
            message.setFrom(sender);
        }
        long now = System.currentTimeMillis();
        message.setMsgTime(now);
        message.setLocalTime(now);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD && message.getTo() != null) {
            getConversation(message.getTo(), EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
        }
        LocalImServer.post(() -> completeSend(message, sender));
    }

    private void completeSend(EMMessage message, String sender) {
        if (sender == null || !sender.equals(client.getCurrentUser())) {
            fail(message, EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (!client.isConnected()) {
            fail(message, EMError.NETWORK_ERROR, "Not connected to the server");
            return;
        }
        if (message.getTo() == null || message.getTo().trim().isEmpty()) {
            fail(message, EMError.INVALID_USER_NAME, "The recipient is empty");
            return;
        }
        if (message.getBody() instanceof EMFileMessageBody) {
            try {
                LocalImServer.upload(message.getMsgId(), (EMFileMessageBody) message.getBody());
            } catch (java.io.FileNotFoundException e) {
                fail(message, EMError.FILE_NOT_FOUND, String.valueOf(e.getMessage()));
                return;
            } catch (IOException e) {
                fail(message, EMError.FILE_UPLOAD_FAILED, String.valueOf(e.getMessage()));
                return;
            }
            EMCallBack callback = message.getMessageStatusCallback();
            if (callback != null) {
                callback.onProgress(100, "");
            }
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onSuccess();
        }
        LocalImServer.route(message);
    }

    private static void fail(EMMessage message, int code, String description) {
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onError(code, description);
        }
    }

    /** Main looper: store incoming messages (CMD ones are not stored) and tell the listeners. */
    void deliverIncoming(List<EMMessage> messages) {
        List<EMMessage> normal = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
            } else {
                saveMessage(message);
                normal.add(message);
            }
        }
        if (!normal.isEmpty()) {
            List<EMMessage> batch = Collections.unmodifiableList(normal);
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(batch);
            }
        }
        if (!commands.isEmpty()) {
            List<EMMessage> batch = Collections.unmodifiableList(commands);
            for (EMMessageListener listener : messageListeners) {
                listener.onCmdMessageReceived(batch);
            }
        }
    }

    /** Main looper: the sender took these messages back; remove them and tell the listeners. */
    void deliverRecall(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMConversation conversation = getConversation(message.getUserName(), EMConversation.typeOf(message.getChatType()), false);
            if (conversation != null) {
                conversation.removeMessage(message.getMsgId());
            }
        }
        List<EMMessage> batch = Collections.unmodifiableList(new ArrayList<>(messages));
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageRecalled(batch);
        }
    }

    /** Removes a message from the stored conversations of the given user (an offline recall). */
    boolean removeStoredMessage(String user, String conversationId, String msgId) {
        Map<String, EMConversation> store;
        synchronized (this) {
            store = stores.get(user);
        }
        EMConversation conversation = store == null ? null : store.get(conversationId);
        return conversation != null && conversation.removeMessage(msgId) != null;
    }

    synchronized void clearStore() {
        stores.clear();
        hidden.clear();
    }

    void clearListeners() {
        messageListeners.clear();
    }
}
