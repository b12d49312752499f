/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack (com.hyphenate), which only ships with a native
 * core: the result callback of login, logout and message sending. The stand-in always passes a
 * non-null description / status string.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
