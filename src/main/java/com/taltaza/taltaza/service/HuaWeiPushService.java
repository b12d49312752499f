/*
 * Receives Huawei HMS push callbacks. Each incoming message has its fields logged, and each
 * non-empty refreshed token is handed to PushUtils under the label "HUAWEI". The send-result
 * callbacks only log, and token errors go to the superclass's default handling.
 */
package com.taltaza.taltaza.service;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.taltaza.taltaza.utils.PushUtils;

/**
 * 华为推送服务
 */
public class HuaWeiPushService extends HmsMessageService {

    private static final String TAG = "PushDemoLog";
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    /**
     * 当收到消息时 onMessageReceived 方法来接收服务端发送的消息
     *
     * @param message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");

        // A null message is logged as an error and dropped, so the field dump below never
        // dereferences null.
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
            return;
        }

        Log.i(TAG, "getCollapseKey: " + message.getCollapseKey()
                + "\n getData: " + message.getData()
                + "\n getFrom: " + message.getFrom()
                + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId()
                + "\n getOriginalUrgency: " + message.getOriginalUrgency()
                + "\n getUrgency: " + message.getUrgency()
                + "\n getSendTime: " + message.getSentTime()
                + "\n getMessageType: " + message.getMessageType()
                + "\n getTtl: " + message.getTtl()
        );
    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "received refresh token:" + token);

        // send the token to your app server.
        if (!TextUtils.isEmpty(token)) {
            // Null or empty tokens are skipped, so PushUtils only ever receives a non-empty token
            // string.
            refreshedTokenToServer(token);
        }
    }

    // Processing messages
    private void processWithin10s(RemoteMessage message) {
        Log.d(TAG, "Processing now.");
    }

    // Enabling the WorkManager scheduled job
    private void startWorkManagerJob(RemoteMessage message) {
        Log.d(TAG, "Start new Job processing.");
    }

    private void refreshedTokenToServer(String token) {
        // The token is tagged "HUAWEI" so PushUtils can tell which vendor channel it came from.
        PushUtils.INSTANCE.setPushData("HUAWEI", token);
        Log.i(TAG, "sending token to server. token:" + token);
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.i(TAG, "onMessageSent called, Message id:" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The cast expects the SDK to pass a SendException here; any other exception type would
        // throw ClassCastException inside the log call.
        Log.i(TAG, "onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
    }

    @Override
    public void onTokenError(Exception e) {
        // Defers to HmsMessageService's own handling of a failed token request.
        super.onTokenError(e);
    }

}
