package com.cytavel.android.component.logger.core;

/**
 * Older name of the component log facade; writes through Logger2.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void log(String msg) {
        Logger2.log(msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void e(String msg) {
        Logger2.error("Logger", msg);
    }

    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
