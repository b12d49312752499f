/*
 * Stand-in for HMS Push's HmsMessageService (com.huawei.hms.push), the service an app extends to get
 * push messages and push tokens from HMS Core; not served outside Huawei's repository. Here it is a
 * plain service: each start intent with action MESSAGING_EVENT that LocalHmsPushServer builds is
 * turned into an onNewToken or onMessageReceived call on this service. All callbacks default to
 * doing nothing.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && LocalHmsPushServer.ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String event = intent.getStringExtra(LocalHmsPushServer.EXTRA_EVENT);
            if (LocalHmsPushServer.EVENT_NEW_TOKEN.equals(event)) {
                onNewToken(intent.getStringExtra(LocalHmsPushServer.EXTRA_TOKEN));
            } else if (LocalHmsPushServer.EVENT_MESSAGE.equals(event)) {
                Bundle b = intent.getBundleExtra(LocalHmsPushServer.EXTRA_MESSAGE);
                if (b != null) {
                    onMessageReceived(RemoteMessage.fromBundle(b));
                }
            }
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception e) {
    }
}
