package com.cytavel.networking.http.core;

/**
 * Reply envelope of every gateway call: code 0 is success, data holds the payload.
 */
public class HiResponse<T> {

    /** Code the gateway sends when the login token is missing or no longer valid. */
    public static final int CODE_TOKEN_INVALID = 103;

    private int code;
    private String msg;
    private T data;
    private boolean cache;
    private boolean exception;
    private boolean canceled;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean getException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    /** Whether this failure stands for a call that was cancelled before it answered. */
    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isTokenError() {
        return code == CODE_TOKEN_INVALID;
    }

    public boolean isApiFailed() {
        return !isSuccess() && !isTokenError();
    }
}
