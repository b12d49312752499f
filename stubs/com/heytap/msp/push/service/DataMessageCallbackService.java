/*
 * Stand-in for heytap (OPPO) push's DataMessageCallbackService (com.heytap.msp.push.service), the
 * service an app extends to get pass-through messages; not on Maven Central. Here a start intent
 * with action LocalHeytapPushServer.ACTION_HEYTAP_MESSAGE or ACTION_MSP_MESSAGE carrying
 * content becomes a processMessage call; processMessage does nothing by default.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.heytap.msp.push.LocalHeytapPushServer;
import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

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
