/*
 * Stand-in for the EaseUI kit's EaseUI (com.hyphenate.easeui), the chat UI kit's entry point (this app
 * used a customised source copy of EaseUI 3.x on top of the native Hyphenate SDK): init initialises
 * the chat client (EMClient.init), counts started activities for hasForegroundActivies, creates the
 * notifier and keeps the app's user-profile and settings providers and avatar options.
 */
package com.hyphenate.easeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;

public class EaseUI {

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    private static EaseUI instance;
    private static final EMMessageListener AT_MESSAGE_WATCHER = new AtMessageWatcher();

    private Context appContext;
    private Application trackedApplication;
    private int startedActivities;
    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;
    private EaseSettingsProvider settingsProvider;
    private EaseAvatarOptions avatarOptions;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        EMClient.getInstance().init(app, options);
        if (app != appContext) {
            appContext = app;
            notifier = new EaseNotifier(app);
            startedActivities = 0;
            if (app instanceof Application && app != trackedApplication) {
                trackedApplication = (Application) app;
                trackedApplication.registerActivityLifecycleCallbacks(new ForegroundCounter(trackedApplication));
            }
        }
        EMClient.getInstance().chatManager().addMessageListener(AT_MESSAGE_WATCHER);
        return true;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /** The notifier created by init (null before init). */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** True while at least one of the app's activities is started (visible). */
    public synchronized boolean hasForegroundActivies() {
        return startedActivities > 0;
    }

    private final class ForegroundCounter implements Application.ActivityLifecycleCallbacks {
        private final Application application;

        ForegroundCounter(Application application) {
            this.application = application;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (EaseUI.this) {
                if (application == trackedApplication) {
                    startedActivities++;
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (EaseUI.this) {
                if (application == trackedApplication && startedActivities > 0) {
                    startedActivities--;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Remembers the groups with unread messages that mention the current user. */
    private static final class AtMessageWatcher implements EMMessageListener {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            EaseAtMessageHelper.get().parseMessages(messages);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    }
}
