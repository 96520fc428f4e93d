// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngBoundsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.LatLngBounds;

/**
 * Read-only wrapper. Each corner accessor returns a new LatLngImpl, or null when the node or
 * corner is missing.
 */
public class LatLngBoundsImpl extends WebMapSDKNode<LatLngBounds>
        implements ILatLngBounds<LatLngBounds> {

    public LatLngBoundsImpl(LatLngBounds latLngBounds) {
        super(latLngBounds);
    }

    @Override
    public ILatLng southwest() {
        // Both the wrapper and the corner field are checked, so a partly built bounds yields null
        // instead of throwing.
        if (mSDKNode != null && mSDKNode.southwest != null) {
            return new LatLngImpl(mSDKNode.southwest);
        } else {
            return null;
        }
    }

    @Override
    public ILatLng northeast() {
        if (mSDKNode != null && mSDKNode.northeast != null) {
            return new LatLngImpl(mSDKNode.northeast);
        } else {
            return null;
        }
    }
}
