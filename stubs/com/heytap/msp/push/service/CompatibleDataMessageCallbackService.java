/*
 * Stand-in for heytap (OPPO) push's CompatibleDataMessageCallbackService
 * (com.heytap.msp.push.service), the service for pass-through messages from older (ColorOS) push
 * services. Same behaviour as DataMessageCallbackService, for action
 * LocalHeytapPushServer.ACTION_COLOROS_MESSAGE.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.heytap.msp.push.LocalHeytapPushServer;
import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DataMessage message = LocalHeytapPushServer.messageOf(intent);
        if (message != null) {
            processMessage(this, message);
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
