/*
 * Stand-in for the JVerification SDK's VerifyListener (cn.jiguang.verifysdk.api): result of
 * loginAuth(): code 6000 with the token in content, otherwise a failure code and message.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
