// Stand-in for com.alibaba.ariver.tracedebug.extension.ResourcePercetionExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.fastjson.JSONObject;

/** Reports the requests and responses the render perceives as network trace data. */
public class ResourcePercetionExtension implements ResourcePerceptionRequestPoint, ResourcePerceptionResponsePoint {
    private final App app;
    private final TraceDataReporter reporter;

    public ResourcePercetionExtension(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;
    }

    @Override
    public void onResourceRequest(Page page, String url, long time) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        reporter.sendTraceData(TraceDataBean.obtain(reporter.getClientType(), "N", "REQUEST", time, data.toJSONString()));
    }

    @Override
    public void onResourceResponse(Page page, String url, int statusCode, long time) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("status", statusCode);
        reporter.sendTraceData(TraceDataBean.obtain(reporter.getClientType(), "N", "RESPONSE", time, data.toJSONString()));
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
