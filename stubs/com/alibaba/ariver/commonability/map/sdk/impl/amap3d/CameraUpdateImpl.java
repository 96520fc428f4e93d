// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.CameraUpdateImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.amap.api.maps.CameraUpdate;

/**
 * Holds a AMap 3D CameraUpdate so callers can pass it around through the common ICameraUpdate API.
 */
public class CameraUpdateImpl extends AMap3DSDKNode<CameraUpdate> implements ICameraUpdate<CameraUpdate> {

    public CameraUpdateImpl(CameraUpdate node) {
        super(node);
    }
}
