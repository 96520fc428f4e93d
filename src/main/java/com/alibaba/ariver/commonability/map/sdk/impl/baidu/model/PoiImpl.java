/*
 * Exposes a Baidu map point of interest through the engine-neutral POI interface, reading its
 * name, uid and position from the wrapped MapPoi. Each getter returns null when the wrapped MapPoi
 * is null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

public class PoiImpl extends BaiduMapSDKNode<MapPoi> implements IPoi<MapPoi> {
    public PoiImpl(MapPoi sdkNode) {
        super(sdkNode);
    }

    @Override
    public String getName() {
        if (mSDKNode != null) {
            return mSDKNode.getName();
        }
        return null;
    }

    @Override
    public ILatLng getCoordinate() {
        if (mSDKNode != null) {
            // Each call makes a new LatLngImpl wrapper. A POI without a position yields null
            // rather than an empty coordinate.
            LatLng latLng = mSDKNode.getPosition();
            if (latLng != null) {
                return new LatLngImpl(latLng);
            }
        }
        return null;
    }

    @Override
    public String getPoiId() {
        if (mSDKNode != null) {
            return mSDKNode.getUid();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
