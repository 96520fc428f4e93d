// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile.h5container.api), which no registry serves.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Sends events from native code to the page's script. */
public interface H5Bridge {
    void sendToWeb(String action, JSONObject data, H5CallBack callBack);

    void sendDataWarpToWeb(String action, JSONObject param, H5CallBack callback);
}
