// Stand-in for com.mpaas.mriver.engine.android.H5CallBack of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import com.alibaba.fastjson.JSONObject;

/** Gets a web worker's answer. */
public interface H5CallBack {
    void onCallBack(JSONObject data);
}
