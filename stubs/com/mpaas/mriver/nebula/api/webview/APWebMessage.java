// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebMessage of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** A message posted to a page, with the ports it hands over. */
public class APWebMessage {
    private final String mData;
    private final APWebMessagePort[] mPorts;

    public APWebMessage(String data) {
        this(data, null);
    }

    public APWebMessage(String data, APWebMessagePort[] ports) {
        mData = data;
        mPorts = ports;
    }

    public String getData() {
        return mData;
    }

    public APWebMessagePort[] getPorts() {
        return mPorts;
    }
}
