/*
 * Test-facing hook of the heytap (OPPO) push stand-in (not a heytap SDK class): plays the phone's
 * push service. deliverDataMessage starts the app's services for the given action with the content;
 * the stand-in services turn that into processMessage(context, DataMessage). Returns the intent it
 * started (under Robolectric, pass it to Robolectric.buildService(...).create().startCommand(0, 1)).
 *   Intent deliverDataMessage(Context, String action, String content)
 *     action: ACTION_HEYTAP_MESSAGE or ACTION_MSP_MESSAGE (DataMessageCallbackService),
 *             ACTION_COLOROS_MESSAGE (CompatibleDataMessageCallbackService)
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import com.heytap.msp.push.mode.DataMessage;

public final class LocalHeytapPushServer {

    public static final String ACTION_HEYTAP_MESSAGE = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";
    public static final String ACTION_MSP_MESSAGE = "com.heytap.msp.push.RECEIVE_MCS_MESSAGE";
    public static final String ACTION_COLOROS_MESSAGE = "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE";

    private static final String EXTRA_CONTENT = "heytap.local.content";

    private LocalHeytapPushServer() {
    }

    public static Intent deliverDataMessage(Context context, String action, String content) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONTENT, content == null ? "" : content);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // no such service declared, or background start not allowed: the intent is still returned
        }
        return intent;
    }

    /** The message an intent from deliverDataMessage carries, or null for any other intent. */
    public static DataMessage messageOf(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_CONTENT)) {
            return null;
        }
        DataMessage m = new DataMessage();
        m.setContent(intent.getStringExtra(EXTRA_CONTENT));
        return m;
    }
}
