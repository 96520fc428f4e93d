// Stand-in for com.uc.webview.export.SslErrorHandler of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** The answer to an SSL error (over the platform's handler). */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHandler;

    SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void proceed() {
        mHandler.proceed();
    }

    public void cancel() {
        mHandler.cancel();
    }
}
