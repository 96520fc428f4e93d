package com.cytavel.publicbundle.logger;

/**
 * The public bundle's short logging front; writes through Logger2.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String msg) {
        Logger2.debug(msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String msg) {
        Logger2.info(msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void log(String msg) {
        Logger2.log(msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void e(String msg) {
        Logger2.e(msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void error(String msg) {
        Logger2.error(msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
