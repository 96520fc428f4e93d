// Stand-in for com.mpaas.mriver.uc.webview.UCSslErrorHandlerWrapper of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.uc.webview.export.SslErrorHandler;

/** A UC SSL error answer as the container's. */
public class UCSslErrorHandlerWrapper implements APSslErrorHandler {
    private final SslErrorHandler mHandler;

    public UCSslErrorHandlerWrapper(SslErrorHandler handler) {
        mHandler = handler;
    }

    @Override
    public void proceed() {
        mHandler.proceed();
    }

    @Override
    public void cancel() {
        mHandler.cancel();
    }
}
