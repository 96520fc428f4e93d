// Stand-in for com.alibaba.ariver.kernel.common.utils.RVTraceUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

/** Systrace sections of the engine. */
public final class RVTraceUtils {
    private RVTraceUtils() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }

    public static void asyncTraceBegin(String name, int cookie) {
        Trace.beginAsyncSection(name, cookie);
    }

    public static void asyncTraceEnd(String name, int cookie) {
        Trace.endAsyncSection(name, cookie);
    }
}
