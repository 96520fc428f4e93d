// Stand-in for com.alipay.mobile.common.logging.api.MonitorLogger of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.Map;

/** The mPaaS monitor log (no log server here: written to the trace log). */
public class MonitorLogger {
    public void performance(PerformanceID id, Performance performance, Map<String, String> params) {
        LoggerFactory.getTraceLogger().info("MonitorLogger", id + " " + performance + " " + params);
    }
}
