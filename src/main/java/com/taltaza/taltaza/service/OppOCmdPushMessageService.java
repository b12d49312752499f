/*
 * Receives OPPO pass-through data messages through DataMessageCallbackService. Each message goes
 * to the superclass first, and then its content string is read into a local variable.
 */
package com.taltaza.taltaza.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppOCmdPushMessageService extends DataMessageCallbackService {
    /**
     * 处理服务端透传消息
     *
     * @param context 上下文
     * @param message 消息内容，消息具体字段参见DataMessage
     */
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        // The message must be non-null, or getContent throws.
        String msg = message.getContent();
    }
}
