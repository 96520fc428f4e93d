// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

/** What a page is made with: its parameters. */
public class H5Bundle {
    private Bundle params;

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
