// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.CameraUpdateImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.amap.api.maps2d.CameraUpdate;

/**
 * Holds a AMap 2D CameraUpdate so callers can pass it around through the common ICameraUpdate API.
 */
public class CameraUpdateImpl extends AMap2DSDKNode<CameraUpdate> implements ICameraUpdate<CameraUpdate> {

    public CameraUpdateImpl(CameraUpdate node) {
        super(node);
    }
}
