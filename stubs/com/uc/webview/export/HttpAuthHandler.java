// Stand-in for com.uc.webview.export.HttpAuthHandler of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** The answer to an HTTP authentication request (over the platform's handler). */
public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mHandler;

    HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        mHandler = handler;
    }

    public void proceed(String username, String password) {
        mHandler.proceed(username, password);
    }

    public void cancel() {
        mHandler.cancel();
    }

    public boolean useHttpAuthUsernamePassword() {
        return mHandler.useHttpAuthUsernamePassword();
    }
}
