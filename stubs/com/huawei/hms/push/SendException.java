/*
 * Stand-in for HMS Push's SendException (com.huawei.hms.push): why an upstream message failed,
 * with its error code. The stand-in sends no upstream messages, so it never raises one itself.
 */
package com.huawei.hms.push;

public class SendException extends Exception {

    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
