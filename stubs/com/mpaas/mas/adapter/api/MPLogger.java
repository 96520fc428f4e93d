// Stand-in for the mPaaS analytics adapter's MPLogger, which no registry serves: log lines go to
// the trace logger of LoggerFactory (the stand-in), there being no upload service.
package com.mpaas.mas.adapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class MPLogger {

    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }
}
