/*
 * Test-facing hook of the vivo push stand-in (not a vivo SDK class): plays the phone's push
 * service. It broadcasts (to the app's package, action ACTION_RECEIVE) what the stand-in
 * OpenClientPushMessageReceiver turns into callbacks.
 *   boolean clickNotification(Context, long msgId, String skipContent)
 *       the user tapped a notification -> onNotificationMessageClicked; false (nothing sent) while
 *       push is not turned on (PushClient.turnOnPush).
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;

public final class LocalVivoPushServer {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    private static final String EXTRA_COMMAND = "vivo.local.command";
    private static final String EXTRA_REG_ID = "vivo.local.reg_id";
    private static final String EXTRA_MSG_ID = "vivo.local.msg_id";
    private static final String EXTRA_SKIP = "vivo.local.skip_content";

    private LocalVivoPushServer() {
    }

    public static boolean clickNotification(Context context, long msgId, String skipContent) {
        Context app = app(context);
        if (!PushClient.isOn(app)) {
            return false;
        }
        Intent intent = base(app, "clicked");
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_SKIP, skipContent == null ? "" : skipContent);
        app.sendBroadcast(intent);
        return true;
    }

    static void sendRegId(Context context, String regId) {
        Context app = app(context);
        Intent intent = base(app, "reg_id");
        intent.putExtra(EXTRA_REG_ID, regId);
        app.sendBroadcast(intent);
    }

    /** The registration id a broadcast carries, or null. */
    public static String regIdOf(Intent intent) {
        return "reg_id".equals(intent.getStringExtra(EXTRA_COMMAND)) ? intent.getStringExtra(EXTRA_REG_ID) : null;
    }

    /** The tapped notification a broadcast carries, or null. */
    public static UPSNotificationMessage clickedOf(Intent intent) {
        if (!"clicked".equals(intent.getStringExtra(EXTRA_COMMAND))) {
            return null;
        }
        UPSNotificationMessage m = new UPSNotificationMessage();
        m.setMsgId(intent.getLongExtra(EXTRA_MSG_ID, 0L));
        m.setSkipContent(intent.getStringExtra(EXTRA_SKIP));
        return m;
    }

    private static Intent base(Context app, String command) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        return intent;
    }

    private static Context app(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
