// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import android.content.Context;

/** The Android context a container page runs in. */
public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
