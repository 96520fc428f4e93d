// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile.h5container.api), which no registry serves.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** The page's answer to an event sent to it. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}

