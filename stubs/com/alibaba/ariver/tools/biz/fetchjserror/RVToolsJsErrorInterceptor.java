// Stand-in for com.alibaba.ariver.tools.biz.fetchjserror.RVToolsJsErrorInterceptor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz.fetchjserror;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/** Reads the JS error a worker reported through a JS-API call. */
public final class RVToolsJsErrorInterceptor {
    private RVToolsJsErrorInterceptor() {
    }

    public static JSONObject formatJsError(NativeCallContext context) {
        JSONObject params = context.getParams();
        JSONObject detail = new JSONObject();
        detail.put("jsApiName", context.getName());
        if (params != null) {
            detail.put("message", params.getString("message"));
            detail.put("stack", params.getString("stack"));
        }
        return detail;
    }
}
