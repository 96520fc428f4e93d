// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

/** Container-wide flags. */
public final class H5Flag {
    /** Whether the UC kernel is ready (this build ships none). */
    public static volatile boolean ucReady;

    private H5Flag() {
    }
}
