/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. ApiError is a business failure: the server answers it as HTTP 200 with
 * the envelope {code, msg, data:null}, using the app's codes (com.taltaza.taltaza.enums.ResponseEnum).
 */
package com.taltaza.backend;

import com.taltaza.taltaza.enums.ResponseEnum;

public final class ApiError extends RuntimeException {
    /** Generic failure (ResponseEnum.ERROR). */
    public static final int ERROR = 5000;

    public final int code;
    /** Optional payload sent with the error (the app reads data on some codes, e.g. 20000/20004). */
    public final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, Object data) {
        super(msg == null ? "" : msg);
        this.code = code;
        this.data = data;
    }

    /** The app's code with its own message. */
    public static ApiError of(ResponseEnum e) {
        return new ApiError(Integer.parseInt(e.getCode()), e.getMsg());
    }

    /** The app's code with a more specific message. */
    public static ApiError of(ResponseEnum e, String msg) {
        return new ApiError(Integer.parseInt(e.getCode()), msg);
    }

    /** A plain failure (code 5000) with a message the app toasts. */
    public static ApiError fail(String msg) {
        return new ApiError(ERROR, msg);
    }
}
