/*
 * Test-facing hook of the Hyphenate chat SDK stand-in (not an SDK class): the in-process IM server
 * shared by every client in the JVM (static state). It routes what EMClient's chat manager sends, keeps
 * messages for users who are not online (delivered on their next login; command messages marked
 * deliverOnlineOnly are dropped), and stores "uploaded" files in the folder named by the system
 * property hyphenate.stub.storage (default <java.io.tmpdir>/local-im-server).
 *
 * Acting as the other side in tests (deliveries run on the main looper: idle it afterwards):
 *   LocalImServer.sendTextAs(String fromUser, String toUser, String text)          -> EMMessage
 *   LocalImServer.sendCmdAs(String fromUser, String toUser, String action)         -> EMMessage
 *   LocalImServer.sendMessageAs(String fromUser, String toUser, EMMessage message) -> EMMessage
 *       (build the message with EMMessage.create...SendMessage and set attributes first)
 *   LocalImServer.recallMessage(String msgId)          -> onMessageRecalled on the recipient
 *   LocalImServer.disconnect(int errorCode)            -> onDisconnected(errorCode) on this device, e.g.
 *       EMError.USER_LOGIN_ANOTHER_DEVICE (ends the session, like the other account-level codes)
 *   LocalImServer.reconnect()                          -> onConnected, then kept messages are delivered
 *   LocalImServer.messagesFor(String user)             -> every message routed to that user (recipient copies)
 *   LocalImServer.pendingFor(String user)              -> the ones still kept for them
 *   LocalImServer.reset()                              -> empty server, device logged out with an empty
 *       store; listeners kept (fine in @Before). EMClient.init with a new Application context (a new
 *       Robolectric test's app) already starts the device afresh, listeners included.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LocalImServer {

    private static final Object LOCK = new Object();
    private static final Map<String, List<EMMessage>> mailboxes = new HashMap<>();
    private static final List<EMMessage> routed = new ArrayList<>();
    private static final Map<String, EMClient> sessions = new HashMap<>();

    private LocalImServer() {
    }

    // ---------------------------------------------------------------- test hooks

    /** Sends a text message from fromUser to toUser as if fromUser's own client had sent it. */
    public static EMMessage sendTextAs(String fromUser, String toUser, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, toUser);
        return sendMessageAs(fromUser, toUser, message);
    }

    /** Sends a command message (EMCmdMessageBody with the given action) from fromUser to toUser. */
    public static EMMessage sendCmdAs(String fromUser, String toUser, String action) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        return sendMessageAs(fromUser, toUser, message);
    }

    /**
     * Sends a prepared message from fromUser to toUser: sets from/to, time and SUCCESS and routes it
     * (file bodies are uploaded first). Returns the sender's message; the recipient gets a copy.
     */
    public static EMMessage sendMessageAs(String fromUser, String toUser, EMMessage message) {
        if (fromUser == null || toUser == null || message == null) {
            throw new IllegalArgumentException("fromUser, toUser and message are required");
        }
        message.setFrom(fromUser);
        message.setTo(toUser);
        message.setDirection(EMMessage.Direct.SEND);
        long now = System.currentTimeMillis();
        message.setMsgTime(now);
        message.setLocalTime(now);
        if (message.getBody() instanceof EMFileMessageBody) {
            try {
                upload(message.getMsgId(), (EMFileMessageBody) message.getBody());
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot upload " + message.getBody(), e);
            }
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        route(message);
        return message;
    }

    /**
     * Takes back a routed message: removed from the recipient's mailbox or local store; an online
     * recipient hears onMessageRecalled. Returns false when no such message was routed.
     */
    public static boolean recallMessage(String msgId) {
        EMMessage copy = null;
        boolean wasPending = false;
        synchronized (LOCK) {
            for (EMMessage message : routed) {
                if (message.getMsgId().equals(msgId)) {
                    copy = message;
                }
            }
            if (copy == null) {
                return false;
            }
            List<EMMessage> mailbox = mailboxes.get(copy.getTo());
            if (mailbox != null) {
                for (Iterator<EMMessage> it = mailbox.iterator(); it.hasNext(); ) {
                    if (it.next().getMsgId().equals(msgId)) {
                        it.remove();
                        wasPending = true;
                    }
                }
            }
        }
        if (wasPending) {
            return true;
        }
        final EMMessage recalled = copy;
        final EMClient recipient = online(recalled.getTo());
        if (recipient != null) {
            post(() -> recipient.chatManager().deliverRecall(Collections.singletonList(recalled)));
        } else {
            EMClient.getInstance().chatManager().removeStoredMessage(recalled.getTo(), recalled.getUserName(), msgId);
        }
        return true;
    }

    /** Drops this device's connection with the given EMError code (listeners hear it on the main looper). */
    public static boolean disconnect(int errorCode) {
        return EMClient.getInstance().disconnect(errorCode);
    }

    /** Restores a connection dropped with a non-account-level code. */
    public static boolean reconnect() {
        return EMClient.getInstance().reconnect();
    }

    /** Every message routed to the user so far (the recipient-side copies), oldest first. */
    public static List<EMMessage> messagesFor(String user) {
        List<EMMessage> result = new ArrayList<>();
        synchronized (LOCK) {
            for (EMMessage message : routed) {
                if (message.getTo() != null && message.getTo().equals(user)) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** The messages kept for the user until they log in. */
    public static List<EMMessage> pendingFor(String user) {
        synchronized (LOCK) {
            List<EMMessage> mailbox = mailboxes.get(user);
            return mailbox == null ? new ArrayList<>() : new ArrayList<>(mailbox);
        }
    }

    /**
     * Empties the server and logs this device out with an empty local store. The app's registered
     * listeners stay, so this is safe in a test's @Before (after the Application was created).
     */
    public static void reset() {
        synchronized (LOCK) {
            mailboxes.clear();
            routed.clear();
            sessions.clear();
        }
        EMClient.getInstance().clearSessionAndStore();
    }

    // ---------------------------------------------------------------- used by the SDK classes

    static void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    static void sessionStarted(String user, EMClient client) {
        synchronized (LOCK) {
            sessions.put(user, client);
        }
    }

    static void sessionEnded(String user, EMClient client) {
        synchronized (LOCK) {
            if (sessions.get(user) == client) {
                sessions.remove(user);
            }
        }
    }

    private static EMClient online(String user) {
        synchronized (LOCK) {
            EMClient client = sessions.get(user);
            return client != null && client.isConnected() && user.equals(client.getCurrentUser()) ? client : null;
        }
    }

    /** Records a sent message and delivers the recipient's copy on the main looper (or keeps it). */
    static void route(EMMessage sent) {
        final EMMessage copy = sent.copyForRecipient();
        synchronized (LOCK) {
            routed.add(copy);
        }
        post(() -> {
            EMClient recipient = online(copy.getTo());
            if (recipient != null) {
                recipient.deliverIncoming(Collections.singletonList(copy));
                return;
            }
            if (copy.getBody() instanceof EMCmdMessageBody && ((EMCmdMessageBody) copy.getBody()).isDeliverOnlineOnly()) {
                return;
            }
            synchronized (LOCK) {
                List<EMMessage> mailbox = mailboxes.get(copy.getTo());
                if (mailbox == null) {
                    mailbox = new ArrayList<>();
                    mailboxes.put(copy.getTo(), mailbox);
                }
                mailbox.add(copy);
            }
        });
    }

    /** Main looper, right after a login / reconnect: hands the kept messages to the user's client. */
    static void flushPending(String user) {
        EMClient recipient = online(user);
        if (recipient == null) {
            return;
        }
        List<EMMessage> pending;
        synchronized (LOCK) {
            List<EMMessage> mailbox = mailboxes.remove(user);
            pending = mailbox == null ? Collections.<EMMessage>emptyList() : mailbox;
        }
        if (!pending.isEmpty()) {
            recipient.deliverIncoming(pending);
        }
    }

    /** "Uploads" a file body: copies its file into the storage folder and sets the remote URL. */
    static void upload(String msgId, EMFileMessageBody body) throws IOException {
        File source = new File(body.localUrl);
        if (!source.isFile()) {
            throw new FileNotFoundException("file not found: " + body.localUrl);
        }
        File target = new File(storageDir(), msgId + "_" + source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        body.remoteUrl = target.toURI().toString();
        if (body instanceof EMVideoMessageBody) {
            EMVideoMessageBody video = (EMVideoMessageBody) body;
            File thumb = new File(video.localThumb);
            if (thumb.isFile()) {
                File thumbTarget = new File(storageDir(), msgId + "_thumb_" + thumb.getName());
                Files.copy(thumb.toPath(), thumbTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
                video.thumbnailUrl = thumbTarget.toURI().toString();
            }
        }
    }

    private static File storageDir() throws IOException {
        String configured = System.getProperty("hyphenate.stub.storage");
        File dir = configured != null && !configured.isEmpty()
                ? new File(configured)
                : new File(System.getProperty("java.io.tmpdir"), "local-im-server");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
