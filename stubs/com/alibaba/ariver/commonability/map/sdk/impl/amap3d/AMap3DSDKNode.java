// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** Base of the AMap 3D SDK's wrappers: each belongs to MapSDK.AMap3D. */
public class AMap3DSDKNode<T> extends RVMapSDKNode<T> {
    public AMap3DSDKNode(T node) {
        super(MapSDKContext.MapSDK.AMap3D, node);
    }
}
