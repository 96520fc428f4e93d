/*
 * Turns performance samples and startup durations into JSON trace messages and sends them over a
 * WebSocket channel. Every send path ends in sendTraceMessage, which checks whether the channel
 * given by setChannel is connected. Refresh, autoAudit and device-info messages are dropped while
 * it is not, but trace data is held in pendingQueue instead. Once connected, the next trace-data
 * send first flushes that queue as one batch under a shared lock and then sends its own item. The
 * two base times, set by the owning manager, anchor the reported startup durations.
 */
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelStatus;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class TraceDataReporter {
    private static final String logTag = "AriverTraceDebug:" + TraceDataReporter.class.getSimpleName();
    /**
     * Static, so it is shared by every reporter instance; it is taken with tryLock, so a thread
     * that loses the race skips the flush instead of waiting.
     */
    private static final ReentrantLock sendLock = new ReentrantLock();
    /**
     * Trace-data payloads offered while no connected channel exists, drained in FIFO order by a
     * later trace-data send.
     */
    private ConcurrentLinkedQueue<Object> pendingQueue = new ConcurrentLinkedQueue<Object>();
    private TraceDebugWSChannel channel;
    private long appxStartupBaseTime;
    private long tinyAppStartupBaseTime;
    private App app;
    private String homePageUrl;
    private String clientType;

    public TraceDataReporter(App app) {
        this.app = app;
        this.homePageUrl = app.getStartUrl();
        // Read once at construction; it is the process name used by the sendStartupTime overloads
        // that take no process name.
        this.clientType = RVProxy.get(TraceDebugEngine.class).getClientType();
    }

    protected void setChannel(TraceDebugWSChannel channel) {
        this.channel = channel;
    }

    public String getClientType() {
        return clientType;
    }

    protected void sendCpu(String procName, String percentage, String activity) {
        sendPerfData(procName, "P", "CPU", percentage, activity);
    }

    protected void sendMem(String procName, String percentage, String activity) {
        sendPerfData(procName, "P", "MEMORY", percentage, activity);
    }

    protected void sendFPS(String procName, String percentage, String activity) {
        sendPerfData(procName, "P", "FPS", percentage, activity);
    }

    private void sendPerfData(String procName, String dataType, String attributeType, String percentage, String activity) {
        JSONObject jsonObject = new JSONObject();
        // Integer.parseInt means a non-integer string such as "12.5" throws NumberFormatException
        // to the caller before anything is sent.
        jsonObject.put(attributeType, Integer.parseInt(percentage));
        jsonObject.put("page", activity);
        sendTraceData(TraceDataBean.obtain(procName, dataType, attributeType, System.currentTimeMillis(), jsonObject.toJSONString()));
    }

    public boolean sendStartupTime(long startupTime) {
        // startupTime is a duration measured from tinyAppStartupBaseTime: with a base of 1000 and
        // a startupTime of 350, the report spans 1000 to 1350 and carries STARTUP "350".
        return sendStartupTime(clientType, tinyAppStartupBaseTime, tinyAppStartupBaseTime + startupTime);
    }

    public boolean sendStartupTime(String processName, long startupTime) {
        return sendStartupTime(processName, tinyAppStartupBaseTime, tinyAppStartupBaseTime + startupTime);
    }

    public boolean sendStartupTime(long startTime, long endTime) {
        return sendStartupTime(clientType, startTime, endTime);
    }

    public boolean sendStartupTime(String processName, long startTime, long endTime) {
        JSONObject jsonObject = new JSONObject();
        // The duration is stored as a string, while the CPU, MEMORY and FPS values are stored as
        // ints.
        jsonObject.put("STARTUP", String.valueOf(endTime - startTime));
        jsonObject.put("page", homePageUrl);
        sendTraceData(TraceDataBean.obtain(processName, "P", "STARTUP", startTime, endTime, jsonObject.toJSONString()));
        // After each startup report, a background task waits five seconds and then sends
        // autoAudit; if the channel is not connected by then, the request is dropped, not queued.
        ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    sendTraceMessage(TraceProtocolType.autoAudit, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns true whether the report was sent or queued.
        return true;
    }

    public long getAppxStartupBaseTime() {
        return appxStartupBaseTime;
    }

    public void setAppxStartupBaseTime(long appxStartupBaseTime) {
        this.appxStartupBaseTime = appxStartupBaseTime;
    }

    public long getTinyAppStartupBaseTime() {
        return tinyAppStartupBaseTime;
    }

    public void setTinyAppStartupBaseTime(long tinyAppStartupBaseTime) {
        this.tinyAppStartupBaseTime = tinyAppStartupBaseTime;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void sendTraceData(TraceDataBean traceDataBean) {
        // The bean is serialized before it is recycled, so callers must not use it after this
        // call.
        sendTraceData(traceDataBean.toString());
        traceDataBean.recycle();
    }

    public void sendTraceData(String traceDataStr) {
        sendTraceMessage(TraceProtocolType.traceData, traceDataStr);
    }

    protected void sendTraceMessage(TraceProtocolType protocolType, Object data) {
        // Connection state is checked on every call, so once the channel drops, trace data falls
        // back to being queued.
        boolean isConnected = (channel != null) && channel.getStatus() == TraceDebugWSChannelStatus.CONNECTED;
        switch (protocolType) {
            case refresh:
            case autoAudit:
            case getDeviceInfo:
                if (isConnected) {
                    channel.sendMessage(buildMessage(protocolType, data));
                }
                break;
            case traceData:
                if (isConnected) {
                    // This pre-check skips the lock when nothing is queued; the queue is checked
                    // again after tryLock because another thread may have drained it in between.
                    if (!pendingQueue.isEmpty()) {
                        try {
                            if (sendLock.tryLock() && !pendingQueue.isEmpty()) {
                                // The whole queue is sent as one message's data array; only the
                                // items that were sent are removed afterwards.
                                List<Object> flushed = new ArrayList<Object>(pendingQueue);
                                channel.sendMessage(buildMessage(protocolType, flushed));
                                // Polls exactly as many items as were copied, so payloads offered
                                // by other threads during the send stay queued for the next flush.
                                for (int i = 0; i < flushed.size(); i++) {
                                    pendingQueue.poll();
                                }
                            }
                        } catch (Exception e) {
                            RVLogger.e(logTag, "innerSendTraceData error: " + e);
                        } finally {
                            // tryLock may have failed, so the lock is released only if this thread
                            // holds it; unlocking otherwise throws IllegalMonitorStateException.
                            if (sendLock.isHeldByCurrentThread()) {
                                sendLock.unlock();
                            }
                        }
                    }
                    // The current item goes in its own message with a one-element data array, or
                    // an empty array for null. With two items queued, two messages go out: one
                    // holding both queued items, then one holding the new item. It is sent even if
                    // the flush threw.
                    channel.sendMessage(buildMessage(protocolType, data != null ? Arrays.asList(data) : Arrays.asList()));
                } else {
                    pendingQueue.offer(data);
                }
                break;
            default:
                break;
        }
    }

    private static String buildMessage(TraceProtocolType protocolType, Object data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", protocolType);
        // Every message has the same shape: a type field holding the protocol type and a data
        // field holding the payload.
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }
}
