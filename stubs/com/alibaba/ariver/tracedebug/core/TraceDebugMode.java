// Stand-in for com.alibaba.ariver.tracedebug.core.TraceDebugMode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.core;

/** How an app is debugged: full tracing with native perf data, or the experience check only. */
public enum TraceDebugMode {
    TRACE_DEBUG, EXPERIENCE_DEBUG
}
