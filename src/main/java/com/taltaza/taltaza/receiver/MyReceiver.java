/*
 * Handles JPush broadcasts. onReceive logs the action and a dump of the extras built by
 * printBundle, then branches on the action string. Only custom messages lead further:
 * processCustomMessage and setJSONObjectData hand the text to NotificationUtils to post a system
 * notification, but only for a logged-in user and a matching business type. Every other action is
 * only logged, and any exception inside onReceive is caught and logged.
 */
package com.taltaza.taltaza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.taltaza.taltaza.config.SpConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {


    private static final String TAG = "JIGUANG-Example";

    /**
     * Builds one "\nkey:..., value:..." line per bundle key, reading the notification id as an int
     * and the connection change as a boolean. The EXTRA JSON is expanded into one line per JSON
     * key, so {"a":"1","b":"2"} gives "[a - 1]" and "[b - 2]". Unparsable JSON is logged and adds
     * nothing. A null bundle throws here, and onReceive's catch logs it.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.i(new Object[]{TAG, "This message has no Extra data"});
                    // continue moves to the next key, so an empty EXTRA adds no line at all.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.e(new Object[]{TAG, "Get message extra JSON error!"});
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Runs only when AppUtils.isAppForeground() is true. Missing or empty extras and an empty JSON object are ignored;
     * unparsable JSON is logged.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        if (AppUtils.isAppForeground()) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        setJSONObjectData(extraJson, context);
                    }

                } catch (JSONException e) {
                    LogUtils.e(new Object[]{TAG, "[MyReceiver] bad custom message extras", e});
                }
            }
        }
    }


    /**
     * Stops when SPUtils.getInstance().getLong(SpConfig.USERID, 0l) gives 0, including when USERID is absent.
     */
    private void setJSONObjectData(JSONObject jsonObject, Context context) {
        if(SPUtils.getInstance().getLong(SpConfig.USERID, 0l)==0){
            return;
        }
        try {
            // getString throws JSONException if any of the three keys is missing; the catch prints
            // it, so nothing is posted unless all three are present.
            String jpush_custom_msg_key = jsonObject.getString("jpush_custom_msg_key");
            String jpush_custom_msg_key_business_type = jsonObject.getString("jpush_custom_msg_key_business_type");
            String msg_content = jsonObject.getString("msg_content");
            LogUtils.e(new Object[]{"jpushContent", "informKey：" + jpush_custom_msg_key + "  informClassify： " + jpush_custom_msg_key_business_type});
            LogUtils.e(new Object[]{"jpushContent", "消息推送内容：" + msg_content});
            // Posts only for the default key value with a business type that either starts with
            // push_msg_match_user or equals push_msg_match_target_user. The second check is needed
            // because push_msg_match_target_user does not share that prefix. All other messages
            // are logged and dropped.
            if (jpush_custom_msg_key.equals("jpush_default_msg_value")) {
                if (jpush_custom_msg_key_business_type.startsWith("push_msg_match_user") || jpush_custom_msg_key_business_type.equals("push_msg_match_target_user")) {
                    // The business type becomes informClassify, which NotificationUtils puts into
                    // the click intent; the label passed is empty.
                    NotificationUtils.getInstance().setNotification(context, msg_content, jpush_custom_msg_key_business_type, "");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getExtras can return null; printBundle then throws and the catch below ends handling
            // for this intent.
            Bundle bundle = intent.getExtras();
            LogUtils.d(new Object[]{TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle)});

            // Each action is compared with the constant on the left, so a null action matches no
            // branch and falls through to the unhandled log.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 接收Registration Id : " + regId});

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE")});
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 接收到推送下来的通知"});
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId});

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 用户点击打开了通知"});

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.d(new Object[]{TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")});

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read from the intent itself, with false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.w(new Object[]{TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected});
            } else {
                LogUtils.d(new Object[]{TAG, "[MyReceiver] Unhandled intent - " + intent.getAction()});
            }
        } catch (Exception e) {
            // Catches every exception, so a failure in parsing or posting never escapes the
            // receiver.
            LogUtils.e(new Object[]{TAG, "[MyReceiver] onReceive failed", e});
        }

    }


}
