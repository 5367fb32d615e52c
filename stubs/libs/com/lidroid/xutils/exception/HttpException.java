// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: own code written from its callers.
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served): the error a failed download reports.
 */
public class HttpException extends Exception {

    /** HTTP 状态码，没有响应时为 0 */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
