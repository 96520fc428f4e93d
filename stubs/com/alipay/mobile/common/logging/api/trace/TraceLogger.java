// Stand-in for the mPaaS logging SDK's trace logger (com.alipay.mobile.common.logging.api.trace),
// which no registry serves: the levels the app calls, written to logcat.
package com.alipay.mobile.common.logging.api.trace;

public interface TraceLogger {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, Throwable t);

    default void warn(String tag, String msg, Throwable t) {
        warn(tag, msg + ": " + t);
    }

    void error(String tag, String msg);

    void error(String tag, Throwable t);

    void error(String tag, String msg, Throwable t);
}
