// Stand-in for com.alibaba.ariver.tools.core.jsapiintercept.RVToolsJsApiSecurityManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/** Decides which JS-API calls the IDE may see and strips private headers from what it sees. */
public final class RVToolsJsApiSecurityManager {
    private static final RVToolsJsApiSecurityManager INSTANCE = new RVToolsJsApiSecurityManager();

    public static RVToolsJsApiSecurityManager getInstance() {
        return INSTANCE;
    }

    /** Calls the page's own code makes (not the framework's internal ones, whose names start with "internal"). */
    public boolean isUserJsApiCall(NativeCallContext context) {
        String name = context.getName();
        return name != null && !name.startsWith("internal");
    }

    public boolean canNotifyIde(NativeCallContext context) {
        return isUserJsApiCall(context);
    }

    public JSONObject removePrivateHeadersIfNeeded(String jsApiName, JSONObject data) {
        if (data == null || !data.containsKey("headers")) {
            return data;
        }
        JSONObject copy = (JSONObject) data.clone();
        Object headers = copy.get("headers");
        if (headers instanceof JSONObject) {
            JSONObject h = (JSONObject) ((JSONObject) headers).clone();
            h.remove("cookie");
            h.remove("Cookie");
            h.remove("set-cookie");
            h.remove("Set-Cookie");
            copy.put("headers", h);
        }
        return copy;
    }
}
