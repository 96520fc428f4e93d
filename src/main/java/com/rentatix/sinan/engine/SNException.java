package com.rentatix.sinan.engine;

/**
 * Sinan调用异常，code 取 SNResult 的错误码（均为负数），msg 为原因说明。
 */
public class SNException extends Exception {

    private final int code;
    private final String msg;

    public SNException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
