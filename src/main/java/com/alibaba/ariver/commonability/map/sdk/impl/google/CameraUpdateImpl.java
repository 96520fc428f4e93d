/*
 * Holds one Google CameraUpdate as its SDK node so that generic code can pass it back to the
 * Google map unchanged.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.google.android.gms.maps.CameraUpdate;

public class CameraUpdateImpl extends GoogleMapSDKNode<CameraUpdate> implements ICameraUpdate<CameraUpdate> {

    public CameraUpdateImpl(CameraUpdate node) {
        super(node);
    }
}
