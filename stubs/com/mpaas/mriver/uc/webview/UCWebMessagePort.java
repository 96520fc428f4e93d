// Stand-in for com.mpaas.mriver.uc.webview.UCWebMessagePort of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

/** A UC message port as the container's. */
public class UCWebMessagePort implements APWebMessagePort {
    private final WebMessagePort mPort;

    public UCWebMessagePort(WebMessagePort port) {
        mPort = port;
    }

    public WebMessagePort getWebMessagePort() {
        return mPort;
    }

    @Override
    public void postMessage(APWebMessage message) {
        mPort.postMessage(new WebMessage(message.getData()));
    }

    @Override
    public void close() {
        mPort.close();
    }

    @Override
    public void setWebMessageCallback(final WebMessageCallback callback) {
        mPort.setWebMessageCallback(callback == null ? null : new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort port, WebMessage message) {
                callback.onMessage(UCWebMessagePort.this, new APWebMessage(message.getData()));
            }
        });
    }
}
