// Stand-in for com.alibaba.ariver.app.api.monitor.RVPerformanceTracker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Records the stages of an app's start, by start token. */
public interface RVPerformanceTracker extends Proxiable {
    void init(String trackerName, String appId, long startToken, String startUrl);

    void track(long startToken, String stage, long timestamp);
}
