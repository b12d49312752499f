/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which the registry does not
 * serve and which needs JPush's native core and cloud. Here it keeps the device's registration id,
 * alias and stopped flag in the app's SharedPreferences ("jpush_local"); init() announces the
 * registration id to the app with the REGISTRATION broadcast. Pushes arrive through
 * LocalJPushServer, which sends the same broadcasts the real SDK sends.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static final String PREFS = "jpush_local";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_STOPPED = "stopped";
    private static final String TAG = "JPushInterface";

    private static volatile boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Registers this device (a stable id kept in the app's preferences) and broadcasts the id. */
    public static void init(Context context) {
        Context app = appContext(context);
        SharedPreferences prefs = prefs(app);
        String rid = prefs.getString(KEY_RID, "");
        if (rid.isEmpty()) {
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_RID, rid).apply();
        }
        log("registered, id " + rid);
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, rid);
        app.sendBroadcast(intent);
    }

    /** "" until init() has registered the device. */
    public static String getRegistrationID(Context context) {
        return prefs(appContext(context)).getString(KEY_RID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(appContext(context)).edit().putString(KEY_ALIAS, alias == null ? "" : alias).apply();
        log("alias set (seq " + sequence + "): " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(appContext(context)).edit().remove(KEY_ALIAS).apply();
        log("alias deleted (seq " + sequence + ")");
    }

    /** Deliveries are dropped while stopped. */
    public static void stopPush(Context context) {
        prefs(appContext(context)).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(appContext(context)).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    // ---- state read by LocalJPushServer ----

    static String alias(Context app) {
        return prefs(app).getString(KEY_ALIAS, "");
    }

    static boolean stopped(Context app) {
        return prefs(app).getBoolean(KEY_STOPPED, false);
    }

    static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
