// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.AMapUtilsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alipay.mobile.map.web.AMapUtils;
import com.alipay.mobile.map.web.model.LatLng;

public class AMapUtilsImpl extends WebMapSDKNode<Object> implements IAMapUtils<Object> {
    public AMapUtilsImpl(Object node) {
        super(node);
    }

    /** Metres between two WebMap 3D points; 0 when either is missing or of another SDK. */
    @Override
    public float calculateLineDistance(ILatLng from, ILatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        Object start = from.getSDKNode();
        Object end = to.getSDKNode();
        if (start instanceof LatLng && end instanceof LatLng) {
            return AMapUtils.calculateLineDistance((LatLng) start, (LatLng) end);
        }
        return 0;
    }
}
