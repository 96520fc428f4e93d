// Stand-in for com.alibaba.ariver.tracedebug.extension.ResourceCaptureExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.extension.ReceivedHeaderPoint;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Reports the app's resource requests, responses and finished loads as network trace data. */
public class ResourceCaptureExtension implements ResourceInterceptRequestPoint, ResourceReceivedResponsePoint,
        ResourceFinishLoadPoint, ReceivedHeaderPoint {
    private final App app;
    private final TraceDataReporter reporter;

    public ResourceCaptureExtension(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;
    }

    private void send(String attribute, long time, JSONObject data) {
        reporter.sendTraceData(TraceDataBean.obtain(reporter.getClientType(), "N", attribute, time, data.toJSONString()));
    }

    @Override
    public void shouldInterceptRequest(Page page, String url, String method, Map<String, String> headers, long time) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("method", method);
        data.put("headers", headers);
        send("REQUEST", time, data);
    }

    @Override
    public void onResourceResponse(Page page, String url, int statusCode, Map<String, String> headers, long time) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("status", statusCode);
        data.put("headers", headers);
        send("RESPONSE", time, data);
    }

    @Override
    public void onResourceFinishLoad(Page page, String url, long size, long time) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("size", size);
        send("FINISH", time, data);
    }

    @Override
    public void onReceivedHeader(Page page, String url, Map<String, String> headers) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("headers", headers);
        send("HEADER", System.currentTimeMillis(), data);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
