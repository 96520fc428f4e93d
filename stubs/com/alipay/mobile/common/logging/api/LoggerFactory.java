// Stand-in for com.alipay.mobile.common.logging.api.LoggerFactory of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

public final class LoggerFactory {
    private static final LogContext CONTEXT = new LogContext();

    private LoggerFactory() {
    }

    public static LogContext getLogContext() {
        return CONTEXT;
    }
}
