/*
 * Exposes h5Performance to the page under the platform/h5 service name. It only logs the model
 * sent from H5 through DebugSwitch and keeps nothing.
 */
package com.cytavel.h5offline.track;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.h5offline.download.DebugSwitch;

/**
 * <p>
 * 接收H5侧传过来的性能数据
 *
 */
@HybridService(name = "platform/h5")
public class H5PerformanceHybridService extends BaseHybridService {
    @HybridMethod
    public void h5Performance(JsCallProto callProto) {
        DebugSwitch.log("offline-event", "h5Performance:", callProto.getModel());
    }
}
