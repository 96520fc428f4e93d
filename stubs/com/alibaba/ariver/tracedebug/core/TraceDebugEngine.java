// Stand-in for com.alibaba.ariver.tracedebug.core.TraceDebugEngine of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Trace debugging of one app at a time, reached through RVProxy. */
public interface TraceDebugEngine extends Proxiable {
    void install(App app, Bundle bundle, TraceDebugMode debugMode);

    void init(Page page);

    void initialTraceDebug(Page page, long baseTime);

    boolean isConnected();

    void forceSetWebSocketAddr(String addr);

    TraceDebugMode getDebugMode();

    String getClientType();

    TraceDataReporter getReporter();

    boolean isActive();

    void uninstall(App app);

    void clearWebViewCache(Page page);
}
