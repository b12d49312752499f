/*
 * Stand-in for the Hyphenate chat SDK's EMClient (com.hyphenate.chat), whose real core is native and
 * talks to the Easemob cloud: here "this device" of the in-process IM server LocalImServer.
 * login accepts any non-empty user and password (no password check), reports onConnected and hands
 * over the messages kept for that user while offline; logout ends the session. Callbacks run on the
 * main looper (under Robolectric's paused looper, tests idle it). init with a different application
 * context counts as a new process: the device's session, listeners and local store start empty.
 * Tests act as the far side through LocalImServer.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static EMClient instance;

    private Context appContext;
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private String currentUser;
    private boolean connected;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        synchronized (this) {
            if (appContext != null && app != appContext) {
                resetDevice();
            }
            appContext = app;
            this.options = options == null ? new EMOptions() : options;
        }
        if (app != null) {
            PathUtil.getInstance().initDirs(app);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void login(final String username, final String password, EMCallBack callback) {
        final EMCallBack cb = callback == null ? NO_CALLBACK : callback;
        LocalImServer.post(() -> {
            if (username == null || username.trim().isEmpty()) {
                cb.onError(EMError.INVALID_USER_NAME, "username is empty");
                return;
            }
            if (password == null || password.isEmpty()) {
                cb.onError(EMError.INVALID_PASSWORD, "password is empty");
                return;
            }
            String loggedIn;
            synchronized (this) {
                loggedIn = currentUser;
                if (loggedIn == null) {
                    currentUser = username;
                    connected = true;
                }
            }
            if (loggedIn != null) {
                cb.onError(EMError.USER_ALREADY_LOGIN, "User is already logged in: " + loggedIn);
                return;
            }
            LocalImServer.sessionStarted(username, this);
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
            cb.onSuccess();
            LocalImServer.flushPending(username);
        });
    }

    public int logout(boolean unbindToken) {
        endSession();
        return EMError.EM_NO_ERROR;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        endSession();
        final EMCallBack cb = callback == null ? NO_CALLBACK : callback;
        LocalImServer.post(cb::onSuccess);
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized boolean isConnected() {
        return currentUser != null && connected;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ---- used by LocalImServer ----

    private void endSession() {
        String user;
        synchronized (this) {
            user = currentUser;
            currentUser = null;
            connected = false;
        }
        if (user != null) {
            LocalImServer.sessionEnded(user, this);
        }
    }

    /** Drops the connection; account-level codes also end the session. Listeners hear it on the main looper. */
    boolean disconnect(final int errorCode) {
        String user;
        synchronized (this) {
            if (currentUser == null) {
                return false;
            }
            user = currentUser;
            connected = false;
            if (endsSession(errorCode)) {
                currentUser = null;
            }
        }
        LocalImServer.sessionEnded(user, this);
        LocalImServer.post(() -> {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(errorCode);
            }
        });
        return true;
    }

    boolean reconnect() {
        final String user;
        synchronized (this) {
            if (currentUser == null || connected) {
                return false;
            }
            connected = true;
            user = currentUser;
        }
        LocalImServer.sessionStarted(user, this);
        LocalImServer.post(() -> {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
            LocalImServer.flushPending(user);
        });
        return true;
    }

    private static boolean endsSession(int code) {
        return code == EMError.USER_LOGIN_ANOTHER_DEVICE || code == EMError.USER_REMOVED
                || code == EMError.USER_KICKED_BY_CHANGE_PASSWORD || code == EMError.USER_KICKED_BY_OTHER_DEVICE
                || code == EMError.SERVER_SERVICE_RESTRICTED;
    }

    /** Called on the main looper with messages addressed to the logged-in user. */
    void deliverIncoming(List<EMMessage> messages) {
        chatManager.deliverIncoming(messages);
    }

    /** A new process: no session, no listeners, empty local store. */
    void resetDevice() {
        clearSessionAndStore();
        connectionListeners.clear();
        chatManager.clearListeners();
    }

    /** Logged out with an empty local store; the registered listeners stay. */
    void clearSessionAndStore() {
        endSession();
        chatManager.clearStore();
    }

    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };
}
