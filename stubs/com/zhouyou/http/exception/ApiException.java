// Replacement for the EasyHttp library com.zhouyou.http (not served): the failure handed to onError, with a code
// (the HTTP status of an error answer, or one of the codes below) and a message.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
