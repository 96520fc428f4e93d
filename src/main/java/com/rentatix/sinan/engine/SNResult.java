/*
 * Carries the code and message of an engine call's outcome; every named code is negative, and
 * isCancelled() tests only for the cancel code.
 */
package com.rentatix.sinan.engine;

/**
 * Sinan调用结果
 */
public class SNResult {
    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCELLED = -2; // 取消
    public static final int CODE_INVALID = -3; // 非法操作
    public static final int CODE_NOT_FOUND = -4; // 数据未找到
    public static final int CODE_EXCEPTION = -100; // 未知异常
    public static final int CODE_PARSE_ERROR = -101;

    private int code;
    private String msg;

    public SNResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Copies code and message from the exception, so any SNException code, including ones not
     * named here, passes through unchanged.
     */
    public SNResult(SNException e) {
        this.code = e.getCode();
        this.msg = e.getMsg();
    }

    /**
     * Every plain exception maps to CODE_EXCEPTION (-100), and the message may be null if the
     * exception has none.
     */
    public static SNResult fromException(Exception e) {
        return new SNResult(CODE_EXCEPTION, e.getMessage());
    }

    @Override
    public String toString() {
        return "code is " + code + " , msg is " + msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCancelled(){
        return code == CODE_CANCELLED;
    }
}
