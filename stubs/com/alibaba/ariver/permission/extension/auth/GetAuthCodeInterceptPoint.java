// Stand-in for com.alibaba.ariver.permission.extension.auth.GetAuthCodeInterceptPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.extension.auth;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** May take over a getAuthCode call (true: it answers the callback itself). */
public interface GetAuthCodeInterceptPoint extends Extension {
    boolean interceptGetAuthCode(Page page, ApiContext apiContext, JSONObject request, BridgeCallback callback);
}
