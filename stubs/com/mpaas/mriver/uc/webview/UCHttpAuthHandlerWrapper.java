// Stand-in for com.mpaas.mriver.uc.webview.UCHttpAuthHandlerWrapper of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler;
import com.uc.webview.export.HttpAuthHandler;

/** A UC HTTP authentication answer as the container's. */
public class UCHttpAuthHandlerWrapper implements APHttpAuthHandler {
    private final HttpAuthHandler mHandler;

    public UCHttpAuthHandlerWrapper(HttpAuthHandler handler) {
        mHandler = handler;
    }

    @Override
    public void proceed(String username, String password) {
        mHandler.proceed(username, password);
    }

    @Override
    public void cancel() {
        mHandler.cancel();
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return mHandler.useHttpAuthUsernamePassword();
    }
}
