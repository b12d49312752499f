/*
 * Stand-in for the JVerification SDK's AuthPageEventListener (cn.jiguang.verifysdk.api): events of
 * the sign-in page. The stand-in shows no page, so it sends no events.
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
