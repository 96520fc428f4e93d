// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CircleOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;

/**
 * Mutable builder. Every setter changes the one wrapped CircleOptions and returns this, so calls
 * can be chained.
 */
public class CircleOptionsImpl extends AMap2DSDKNode<CircleOptions>
        implements ICircleOptions<CircleOptions> {
    public CircleOptionsImpl() {
        super(new CircleOptions());
    }

    @Override
    public ICircleOptions<CircleOptions> center(ILatLng latLng) {
        // A null center, or one whose node is not a AMap 2D LatLng, is ignored silently and any
        // earlier center is kept.
        if (latLng != null) {
            Object sdkNode = latLng.getSDKNode();
            if (sdkNode instanceof LatLng) {
                mSDKNode.center((LatLng) sdkNode);
            }
        }
        return this;
    }

    @Override
    public ICircleOptions<CircleOptions> radius(double radius) {
        // The value goes to the options unchecked; it is not validated here.
        mSDKNode.radius(radius);
        return this;
    }

    @Override
    public ICircleOptions<CircleOptions> strokeWidth(float width) {
        mSDKNode.strokeWidth(width);
        return this;
    }

    @Override
    public ICircleOptions strokeColor(int color) {
        mSDKNode.strokeColor(color);
        return this;
    }

    @Override
    public ICircleOptions fillColor(int color) {
        mSDKNode.fillColor(color);
        return this;
    }
}
