/*
 * Stand-in for vivo push's PushClient (com.vivo.push), not on Maven Central. Here turnOnPush issues a
 * registration id (kept in the app's preferences, "vivo_push_local"), answers the listener with
 * state 0 on the main looper and sends the id to the app's OpenClientPushMessageReceiver
 * (onReceiveRegId). turnOffPush stops deliveries (LocalVivoPushServer then delivers nothing).
 * getRegId is null until push was turned on once.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushClient(app != null ? app : context);
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 23);
        }
        prefs.edit().putString("reg_id", regId).putBoolean("on", true).apply();
        answer(listener);
        LocalVivoPushServer.sendRegId(context, regId);
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs(context).edit().putBoolean("on", false).apply();
        answer(listener);
    }

    public String getRegId() {
        return prefs(context).getString("reg_id", null);
    }

    static boolean isOn(Context context) {
        return prefs(context).getBoolean("on", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vivo_push_local", Context.MODE_PRIVATE);
    }

    private static void answer(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }
}
