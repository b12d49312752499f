/*
 * Stand-in for the JVerification SDK's JVerificationInterface (cn.jiguang.verifysdk.api), the
 * carrier one-tap sign-in, which the registry does not serve and which needs the carrier's gateway.
 * Here the device's own line number is a setting: system property "jverify.phone" (operator from
 * "jverify.operator", default "CM"). No sign-in page is shown.
 *
 * loginAuth answers on the main looper:
 *   number set  -> onResult(6000, "jvlocal:" + number, operator)
 *   no number   -> onResult(6001, "fetch loginToken failed", "")   (also when init() was not called)
 * The token is the plain text "jvlocal:" followed by the number (no signing): the local back end's
 * one-key login accepts a token with that prefix as proof of the number after it.
 * checkVerifyEnable is true only while a number is set.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    /** Prefix of the tokens this stand-in issues; the rest of the token is the phone number. */
    private static final String LOCAL_TOKEN_PREFIX = "jvlocal:";

    private static final int CODE_INIT_SUCCESS = 8000;
    private static final int CODE_LOGIN_TOKEN = 6000;
    private static final int CODE_LOGIN_FAILED = 6001;

    private static volatile boolean debug;
    private static volatile boolean initSuccess;
    private static volatile JVerifyUIConfig uiConfig;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        initSuccess = true;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(CODE_INIT_SUCCESS, "init success");
                }
            });
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** True when the "network" can identify this device's number, i.e. jverify.phone is set. */
    public static boolean checkVerifyEnable(Context context) {
        return !phone().isEmpty();
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
            AuthPageEventListener eventListener) {
        final String number = phone();
        final String operator = System.getProperty("jverify.operator", "CM");
        final boolean ok = initSuccess && !number.isEmpty();
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onResult(CODE_LOGIN_TOKEN, LOCAL_TOKEN_PREFIX + number, operator);
                } else {
                    listener.onResult(CODE_LOGIN_FAILED, "fetch loginToken failed", "");
                }
            }
        });
    }

    private static String phone() {
        String p = System.getProperty("jverify.phone");
        return p == null ? "" : p.trim();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
