// Stand-in for com.alipay.mobile.common.transport.http.HttpException of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.http;

/** A failed transport call, with its code (13: the call was cancelled). */
public class HttpException extends Exception {
    public static final int NETWORK_IO_EXCEPTION = 6;
    public static final int NETWORK_CANCELED = 13;

    private final int mCode;

    public HttpException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
