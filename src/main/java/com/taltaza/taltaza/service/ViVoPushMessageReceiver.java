/*
 * Receives vivo push callbacks. It logs each notification click with its message id and skip
 * content, and logs the registration id when one is assigned; neither value is stored or forwarded
 * here.
 */
package com.taltaza.taltaza.service;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class ViVoPushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = ViVoPushMessageReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The skip content carries the custom payload attached to the clicked notification.
        String customContentString = msg.getSkipContent();

        String notifyString = "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContentString;
        LogUtils.d(TAG,notifyString);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId ;
        // The regId is only logged, so nothing else in this class can reach it later.
        LogUtils.d(TAG,responseString);
    }

}
