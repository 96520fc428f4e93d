// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMapInvokerV7 of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMapInvokerV7;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;

/** Custom map styles on an AMap 3D map (SDK 7 and later). */
public class AMapInvokerV7 implements IAMapInvokerV7 {
    @Override
    public void setCustomMapStyle(IAMap map, ICustomMapStyleOptions options) {
        if (map == null || options == null) {
            return;
        }
        Object sdkMap = map.getSDKNode();
        Object sdkOptions = options.getSDKNode();
        if (sdkMap instanceof AMap && sdkOptions instanceof CustomMapStyleOptions) {
            ((AMap) sdkMap).setCustomMapStyle((CustomMapStyleOptions) sdkOptions);
        }
    }
}
