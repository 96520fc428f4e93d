// Stand-in for com.alipay.mobile.common.logging.api.MpaasLogger of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;

import java.util.Map;

/** The mPaaS analytics log: behaviour and performance records (no log server here: written to the trace log). */
public class MpaasLogger {
    private static final String TAG = "MpaasLogger";

    public void behavior(Behavor behavor, BizType bizType, String sdkVersion) {
        LoggerFactory.getTraceLogger().info(TAG, bizType + " " + behavor + " sdk " + sdkVersion);
    }

    public void performance(Performance performance, String behaviourPro, Map<String, String> params, BizType bizType,
                            String sdkVersion) {
        LoggerFactory.getTraceLogger().info(TAG, bizType + " " + behaviourPro + " " + performance + " " + params + " sdk " + sdkVersion);
    }
}
