/*
 * Receives OPPO pass-through data messages through the compatible callback service. It forwards
 * each one to the superclass with the application context rather than the caller's context.
 */
package com.taltaza.taltaza.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppOPushMessageService extends CompatibleDataMessageCallbackService {
    /**
     * 处理服务端透传消息
     *
     * @param context 上下文
     * @param message 消息内容，消息具体字段参见DataMessage
     */
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
    }
}
