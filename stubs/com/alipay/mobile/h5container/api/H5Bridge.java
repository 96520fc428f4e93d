// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** A page's JS bridge: sends events to the web side. */
public interface H5Bridge {
    void sendDataWarpToWeb(String action, JSONObject param, H5CallBack callback);
}
