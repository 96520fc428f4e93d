/*
 * Delivers one payment result back to the caller as a string.
 */
package com.cytavel.allpay.base.host;

/**
 * 结果回调。
 */
public interface ResultCallback {
    void onResult(String payResultJson);
}
