// Stand-in for com.uc.webview.export.WebMessage of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** A message posted to a page, with the ports it hands over. */
public class WebMessage {
    private final String mData;
    private final WebMessagePort[] mPorts;

    public WebMessage(String data) {
        this(data, null);
    }

    public WebMessage(String data, WebMessagePort[] ports) {
        mData = data;
        mPorts = ports;
    }

    public String getData() {
        return mData;
    }

    public WebMessagePort[] getPorts() {
        return mPorts;
    }

    android.webkit.WebMessage toPlatform() {
        android.webkit.WebMessagePort[] ports = null;
        if (mPorts != null) {
            ports = new android.webkit.WebMessagePort[mPorts.length];
            for (int i = 0; i < mPorts.length; i++) {
                ports[i] = mPorts[i].mPort;
            }
        }
        return new android.webkit.WebMessage(mData, ports);
    }
}
