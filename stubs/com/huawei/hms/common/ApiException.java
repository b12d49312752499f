/*
 * Stand-in for HMS Core's ApiException (com.huawei.hms.common): the checked exception of HMS calls
 * such as HmsInstanceId.getToken, with a status code.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
