// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

/** The page call being handled: the activity that shows the page. */
public interface H5BridgeContext {
    Activity getActivity();

    /** Answers the page's call; false when the call has no one to answer to. */
    default boolean sendBridgeResult(com.alibaba.fastjson.JSONObject result) {
        return false;
    }
}
