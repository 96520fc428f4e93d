// Stand-in for com.uc.webview.export.WebMessagePort of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** One end of a message channel with a page (over the platform's). */
public class WebMessagePort {
    final android.webkit.WebMessagePort mPort;

    WebMessagePort(android.webkit.WebMessagePort port) {
        mPort = port;
    }

    public abstract static class WebMessageCallback {
        public void onMessage(WebMessagePort port, WebMessage message) {
        }
    }

    public void postMessage(WebMessage message) {
        mPort.postMessage(message.toPlatform());
    }

    public void close() {
        mPort.close();
    }

    public void setWebMessageCallback(final WebMessageCallback callback) {
        mPort.setWebMessageCallback(callback == null ? null : new android.webkit.WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(android.webkit.WebMessagePort port, android.webkit.WebMessage message) {
                callback.onMessage(WebMessagePort.this, new WebMessage(message.getData()));
            }
        });
    }
}
