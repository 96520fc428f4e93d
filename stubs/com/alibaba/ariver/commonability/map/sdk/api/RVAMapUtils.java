// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

public class RVAMapUtils {
    /** Metres between two points, by the SDK the first point belongs to; 0 when it has none. */
    public static float calculateLineDistance(RVLatLng from, RVLatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(from);
        IAMapUtils utils = factory != null ? factory.staticAMapUtils() : null;
        if (utils == null) {
            return 0;
        }
        return utils.calculateLineDistance(from.getSDKNode(), to.getSDKNode());
    }
}
