// Stand-in for com.alibaba.ariver.commonability.map.api.log.RVMapSpmTracker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.log;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** The host's behaviour tracker for map exposures and clicks. */
public interface RVMapSpmTracker extends Proxiable {
    void expose(Context context, String seedId, String bizCode, Map<String, String> params);

    void click(Context context, String seedId, String bizCode, Map<String, String> params);
}
