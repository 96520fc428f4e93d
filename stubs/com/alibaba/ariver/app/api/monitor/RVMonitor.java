// Stand-in for com.alibaba.ariver.app.api.monitor.RVMonitor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.monitor;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** The engine's behaviour monitor (exposures and clicks by seed id). */
public interface RVMonitor extends Proxiable {
    void markSpmExpose(Context context, String seedId, Map<String, String> params);

    void markSpmBehavor(String seedId, Map<String, String> params);
}
