// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.CameraUpdateImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alipay.mobile.map.web.CameraUpdate;

/**
 * Holds a WebMap 3D CameraUpdate so callers can pass it around through the common ICameraUpdate API.
 */
public class CameraUpdateImpl extends WebMapSDKNode<CameraUpdate> implements ICameraUpdate<CameraUpdate> {

    public CameraUpdateImpl(CameraUpdate node) {
        super(node);
    }
}
