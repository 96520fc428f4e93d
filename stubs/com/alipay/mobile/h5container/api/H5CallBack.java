// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Gets the page's answer to a message sent to it. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
