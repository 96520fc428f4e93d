// Stand-in for com.alibaba.ariver.tools.biz.performance.PerformanceMonitor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz.performance;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Collects performance marks while started and sends them to the IDE on flush. */
public final class PerformanceMonitor {
    private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();
    private final JSONArray pending = new JSONArray();
    private volatile boolean started;

    public static PerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public synchronized void mark(String name, long time) {
        if (!started) {
            return;
        }
        JSONObject item = new JSONObject();
        item.put("name", name);
        item.put("time", time);
        pending.add(item);
    }

    public void flush() {
        JSONArray items;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            items = new JSONArray(new java.util.ArrayList<Object>(pending));
            pending.clear();
        }
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        if (manager != null) {
            JSONObject content = new JSONObject();
            content.put("marks", items);
            manager.dispatchOperationMessage(ToolsMessage.create(MessageType.PERFORMANCE, content));
        }
    }
}
