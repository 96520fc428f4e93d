// Stand-in for com.alibaba.ariver.engine.common.worker.WorkerUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.common.worker;

/** Worker helpers. */
public final class WorkerUtils {
    private WorkerUtils() {
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text != null && prefix != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
