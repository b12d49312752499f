/*
 * Stand-in for the JPush SDK's JCommonService (cn.jpush.android.service), the service an app
 * subclasses so JPush's core can run in it. Here it is a plain, unbound service that does nothing:
 * the stand-in JPushInterface needs no background core.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
