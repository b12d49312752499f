/*
 * Stand-in for RxEasyHttp's ApiException (com.zhouyou.http), which the registry does not serve: a
 * failed request, either the server's non-zero code with its message or a transport error.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    /** transport and parse failures, which never reach the server's own codes */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof retrofit2.HttpException) {
            return new ApiException(e, HTTP_ERROR);
        }
        if (e instanceof java.io.IOException) {
            return new ApiException(e, NETWORK_ERROR);
        }
        if (e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException) {
            return new ApiException(e, PARSE_ERROR);
        }
        return new ApiException(e, UNKNOWN);
    }
}
