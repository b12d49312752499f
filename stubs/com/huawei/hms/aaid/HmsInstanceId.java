/*
 * Stand-in for HMS Core's HmsInstanceId (com.huawei.hms.aaid): the push token of this app instance.
 * Here getToken issues a token kept in the app's preferences ("hms_local") and returns it; when a
 * token is newly issued it is also handed to the app's HmsMessageService as onNewToken (a started
 * service intent, see LocalHmsPushServer). deleteToken forgets it.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.LocalHmsPushServer;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        SharedPreferences prefs = context.getSharedPreferences("hms_local", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        if (token.isEmpty()) {
            token = "hms" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            LocalHmsPushServer.deliverToken(context, token);
        }
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        context.getSharedPreferences("hms_local", Context.MODE_PRIVATE).edit().remove("token").apply();
    }
}
