// Stand-in for xUtils 2.x's HttpException: a failed request (an error status or a network error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(int exceptionCode, String message) {
        super(exceptionCode + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
