// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** Base of the AMap 2D SDK's wrappers: each belongs to MapSDK.AMap2D. */
public class AMap2DSDKNode<T> extends RVMapSDKNode<T> {
    public AMap2DSDKNode(T node) {
        super(MapSDKContext.MapSDK.AMap2D, node);
    }
}
