// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

/** A node of the container (service, session or page) that plugins attach to. */
public interface H5CoreNode {
}
