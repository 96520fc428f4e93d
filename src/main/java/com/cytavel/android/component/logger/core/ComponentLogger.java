package com.cytavel.android.component.logger.core;

/**
 * Component log facade under the name some modules use; writes through Logger2.
 */
public final class ComponentLogger {

    private ComponentLogger() {
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
