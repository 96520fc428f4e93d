package com.mpaas.multimedia.adapter.api.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * This class exports methods to print log to mPaaS framework.
 */
public class TraceLogger {

    /**
     * write a info log
     *
     * @param tag  log tag
     * @param message  log message
     */
    public static void info (
        String                   tag,
        String                   message) {

        // Each call forwards to the framework trace logger, with no buffering or filtering in this
        // class.
        LoggerFactory.getTraceLogger().info(tag, message);
    }

    /**
     * write a warn log
     *
     * @param tag  log tag
     * @param message  log message
     */
    public static void warn(
        String                   tag,
        String                   message) {

        LoggerFactory.getTraceLogger().warn(tag, message);
    }

    /**
     * write a error log
     *
     * @param tag  log tag
     * @param message  log message
     */
    public static void error(
        String                   tag,
        String                   message) {

        LoggerFactory.getTraceLogger().error(tag, message);
    }
}
