// Stand-in for com.alibaba.ariver.tracedebug.bean.TraceDataBean of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.bean;

import java.util.ArrayDeque;

/** One trace record (process, type, attribute, start and end time, payload), pooled; toString is the wire form. */
public final class TraceDataBean {
    private static final ArrayDeque<TraceDataBean> POOL = new ArrayDeque<>();

    private String procName;
    private String dataType;
    private String attributeType;
    private long startTime;
    private long endTime;
    private String data;

    private TraceDataBean() {
    }

    public static TraceDataBean obtain(String procName, String dataType, String attributeType, long time, String data) {
        return obtain(procName, dataType, attributeType, time, time, data);
    }

    public static TraceDataBean obtain(String procName, String dataType, String attributeType, long startTime, long endTime, String data) {
        TraceDataBean bean;
        synchronized (POOL) {
            bean = POOL.poll();
        }
        if (bean == null) {
            bean = new TraceDataBean();
        }
        bean.procName = procName;
        bean.dataType = dataType;
        bean.attributeType = attributeType;
        bean.startTime = startTime;
        bean.endTime = endTime;
        bean.data = data;
        return bean;
    }

    public void recycle() {
        procName = dataType = attributeType = data = null;
        synchronized (POOL) {
            if (POOL.size() < 20) {
                POOL.push(this);
            }
        }
    }

    @Override
    public String toString() {
        return procName + "|" + dataType + "|" + attributeType + "|" + startTime + "|" + endTime + "|" + data;
    }
}
