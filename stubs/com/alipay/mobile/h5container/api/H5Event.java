// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

/** An event of a page, by action name. */
public class H5Event {
    private final String action;
    private final H5Page h5page;

    public H5Event(String action, H5Page h5page) {
        this.action = action;
        this.h5page = h5page;
    }

    public String getAction() {
        return action;
    }

    public H5Page getH5page() {
        return h5page;
    }
}
