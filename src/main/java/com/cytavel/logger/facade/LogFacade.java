/*
 * Static entry points that forward log lines and forced flushes to the shared HelloLogCore
 * instance.
 */
package com.cytavel.logger.facade;

/**
 * 直接写
 *
 * 其他调用 log接口的时候
 */
public class LogFacade {
    public static void log(String tag, String msg) {
        HelloLogCore.Companion.getInstance().log(tag, msg);
    }

    public static void flush() {
        HelloLogCore.Companion.getInstance().forceSync();
    }
}
