/*
 * Stand-in for the Qiniu SDK's ResponseInfo (com.qiniu.android.http): the outcome of an upload.
 * statusCode is the HTTP status, or a negative code for a failure before / without a response
 * (-1 network error, -2 cancelled, -3 file missing, -4 invalid argument, -5 invalid token,
 * -6 empty file, -1001 timed out, -1003 unknown host, -1004 cannot connect). error is null on
 * success, otherwise a message.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public static ResponseInfo invalidToken(String message) {
        return new ResponseInfo(-5, message);
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
