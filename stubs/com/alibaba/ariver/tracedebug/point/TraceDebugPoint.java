// Stand-in for com.alibaba.ariver.tracedebug.point.TraceDebugPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.point;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;

/** Lets the container take part in a trace debug session of an app. */
public interface TraceDebugPoint extends Extension {
    void onInit(TraceDataReporter reporter, TraceDebugMode mode);

    /** The tiny app's own start time, or 0 when unknown. */
    long getTinyAppStartupBaseTime();

    void onStart(TraceDataReporter reporter, TraceDebugMode mode);

    void onStop();
}
