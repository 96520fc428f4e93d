// Stand-in for com.mpaas.mriver.engine.android.H5ServiceWorkerHook4Bridge of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import com.alibaba.fastjson.JSONObject;

/** Gets a JS-API's result for the worker that called it. */
public interface H5ServiceWorkerHook4Bridge {
    void onReceiveJsapiResult(JSONObject result);
}
