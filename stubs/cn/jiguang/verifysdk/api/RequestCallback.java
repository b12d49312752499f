/*
 * Stand-in for the JVerification SDK's RequestCallback (cn.jiguang.verifysdk.api): result of
 * init(). The stand-in answers 8000 "init success".
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
