/*
 * Holds one Baidu coordinate behind the neutral point interface. It is built either from a raw
 * latitude and longitude or from an existing SDK LatLng. Both getters return 0 when no coordinate
 * was wrapped, which cannot be told apart from a real 0 value.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.model.LatLng;

public class LatLngImpl extends BaiduMapSDKNode<LatLng> implements ILatLng<LatLng> {

    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    public LatLngImpl(LatLng latLng) {
        super(latLng);
    }

    @Override
    public double latitude() {
        if(null != mSDKNode) {
            return mSDKNode.latitude;
        }
        return 0;
    }

    @Override
    public double longitude() {
        if(null != mSDKNode) {
            return mSDKNode.longitude;
        }
        return 0;
    }

}
