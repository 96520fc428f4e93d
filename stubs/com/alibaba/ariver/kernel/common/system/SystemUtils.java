// Stand-in for com.alibaba.ariver.kernel.common.system.SystemUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.system;

/** Device checks of the engine: this build runs on no car or speaker system. */
public final class SystemUtils {
    private SystemUtils() {
    }

    public static boolean isXiaoPeng() {
        return false;
    }

    public static boolean isGenie() {
        return false;
    }
}
