// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PoiImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

public class PoiImpl extends AMap3DSDKNode<Poi> implements IPoi<Poi> {
    public PoiImpl(Poi poi) {
        super(poi);
    }

    @Override
    public ILatLng getCoordinate() {
        LatLng latLng = mSDKNode != null ? mSDKNode.getCoordinate() : null;
        return latLng != null ? new LatLngImpl(latLng) : null;
    }

    @Override
    public String getName() {
        return mSDKNode != null ? mSDKNode.getName() : null;
    }

    @Override
    public String getPoiId() {
        return mSDKNode != null ? mSDKNode.getPoiId() : null;
    }

    @Override
    public int describeContents() {
        return mSDKNode != null ? mSDKNode.describeContents() : 0;
    }
}
