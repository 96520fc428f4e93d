// Stand-in for com.alibaba.ariver.tracedebug.extension.JsErrorInterceptionExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.fastjson.JSONObject;

/** Reports each JS error of the app as trace data. */
public class JsErrorInterceptionExtension implements JsErrorInterceptPoint {
    private final TraceDataReporter reporter;

    public JsErrorInterceptionExtension(TraceDataReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onJsError(String message, String stack) {
        JSONObject data = new JSONObject();
        data.put("message", message);
        data.put("stack", stack);
        reporter.sendTraceData(TraceDataBean.obtain(reporter.getClientType(), "E", "JSERROR", System.currentTimeMillis(), data.toJSONString()));
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
