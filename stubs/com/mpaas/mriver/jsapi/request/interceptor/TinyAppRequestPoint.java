// Stand-in for com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.request.interceptor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Lets extensions answer an app's network request before it is sent (true: answered). */
public interface TinyAppRequestPoint extends Extension {
    Boolean shouldInterceptRequest(App app, JSONObject params, BridgeCallback callback);
}
