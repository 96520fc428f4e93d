package com.cytavel.android.component.logger.util;

import com.cytavel.android.component.logger.core.Logger2;

/**
 * Shortest form of the component logger: one message under the default tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String msg) {
        Logger2.log(msg);
    }
}
