// Stand-in for com.alibaba.ariver.tools.core.jsapiintercept.InterceptorRunner of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/** Runs the tools' interceptors over a JS-API answer: no mock, delay or error rule is configured, so the answer passes as is. */
public class InterceptorRunner {
    public static InterceptorRunner create() {
        return new InterceptorRunner();
    }

    public JSONObject runInterceptors(NativeCallContext context, JSONObject result) {
        return result;
    }

    public boolean needCallbackDelay() {
        return false;
    }

    public long getCallbackDelayTimeInMills() {
        return 0;
    }

    public boolean needMockResult() {
        return false;
    }

    public boolean containsJsError() {
        return false;
    }
}
