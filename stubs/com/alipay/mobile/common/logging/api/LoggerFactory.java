// Stand-in for the mPaaS logging SDK's LoggerFactory, which no registry serves. Until the SDK is
// set up it hands out its own default trace logger (a nested class, as the SDK's is), which
// writes to logcat; setTraceLogger puts the set-up one in place; getLogContext hands out the log context.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class LoggerFactory {

    private static volatile TraceLogger traceLogger = new DefaultTraceLogger();
    private static final LogContext CONTEXT = new LogContext();

    public static LogContext getLogContext() {
        return CONTEXT;
    }

    public static TraceLogger getTraceLogger() {
        return traceLogger;
    }

    public static void setTraceLogger(TraceLogger logger) {
        traceLogger = logger;
    }

    static class DefaultTraceLogger implements TraceLogger {
        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, Throwable t) {
            Log.w(tag, t);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        @Override
        public void error(String tag, Throwable t) {
            Log.e(tag, String.valueOf(t), t);
        }

        @Override
        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    private static final MpaasLogger MPAAS_LOGGER = new MpaasLogger();
    private static final MonitorLogger MONITOR_LOGGER = new MonitorLogger();

    public static MpaasLogger getMpaasLogger() {
        return MPAAS_LOGGER;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR_LOGGER;
    }
}
