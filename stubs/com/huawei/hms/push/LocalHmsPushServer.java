/*
 * Test-facing hook of the HMS Push stand-in (not an HMS SDK class): plays HMS Core. It starts the
 * app's push service (the one whose manifest intent-filter has action MESSAGING_EVENT) with an
 * intent that HmsMessageService turns into onNewToken / onMessageReceived. Each method returns the
 * intent it started; under Robolectric, where started services are only recorded, a test can pass
 * it to Robolectric.buildService(TheService.class, intent).create().startCommand(0, 1).
 *   Intent deliverToken(Context, String token)
 *   Intent deliverMessage(Context, RemoteMessage message)   (from "hms-local", sent now)
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;

public final class LocalHmsPushServer {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    static final String EXTRA_EVENT = "hms.local.event";
    static final String EXTRA_TOKEN = "hms.local.token";
    static final String EXTRA_MESSAGE = "hms.local.message";
    static final String EVENT_NEW_TOKEN = "new_token";
    static final String EVENT_MESSAGE = "message";

    private LocalHmsPushServer() {
    }

    public static Intent deliverToken(Context context, String token) {
        Intent intent = base(context);
        intent.putExtra(EXTRA_EVENT, EVENT_NEW_TOKEN);
        intent.putExtra(EXTRA_TOKEN, token);
        return start(context, intent);
    }

    public static Intent deliverMessage(Context context, RemoteMessage message) {
        Intent intent = base(context);
        intent.putExtra(EXTRA_EVENT, EVENT_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message.toBundle("hms-local", System.currentTimeMillis()));
        return start(context, intent);
    }

    private static Intent base(Context context) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static Intent start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // no such service declared, or background start not allowed: the intent is still returned
        }
        return intent;
    }
}
