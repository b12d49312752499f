/*
 * Stand-in for vivo push's OpenClientPushMessageReceiver (com.vivo.push.sdk), the broadcast receiver
 * an app extends; not on Maven Central. Here onReceive takes the broadcasts LocalVivoPushServer and
 * PushClient send (action com.vivo.pushclient.action.RECEIVE) and calls onReceiveRegId or
 * onNotificationMessageClicked; both do nothing by default.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.LocalVivoPushServer;
import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !LocalVivoPushServer.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String regId = LocalVivoPushServer.regIdOf(intent);
        if (regId != null) {
            onReceiveRegId(context, regId);
            return;
        }
        UPSNotificationMessage clicked = LocalVivoPushServer.clickedOf(intent);
        if (clicked != null) {
            onNotificationMessageClicked(context, clicked);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
