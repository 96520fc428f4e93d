// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebMessagePort of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** One end of a message channel between native code and a page. */
public interface APWebMessagePort {
    interface WebMessageCallback {
        void onMessage(APWebMessagePort port, APWebMessage message);
    }

    void postMessage(APWebMessage message);

    void close();

    void setWebMessageCallback(WebMessageCallback callback);
}
