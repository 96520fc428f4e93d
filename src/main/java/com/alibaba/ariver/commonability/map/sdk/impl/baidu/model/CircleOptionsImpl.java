/*
 * Fluent builder over Baidu circle options. Each setter writes into one CircleOptions and returns
 * this, so calls chain before the options are handed to the map. Stroke width and color share one
 * Stroke object, so each setter builds a new one and keeps the other half.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

public class CircleOptionsImpl extends BaiduMapSDKNode<CircleOptions>
    implements ICircleOptions<CircleOptions> {

    public CircleOptionsImpl() {
        super(new CircleOptions());
    }

    @Override
    public ICircleOptions<CircleOptions> center(ILatLng latLng) {

        // A null point, or one whose node is not a Baidu LatLng, leaves the center unchanged.
        LatLng target = null;
        if (null != latLng) {
            Object latLngSdk = latLng.getSDKNode();
            if (latLngSdk instanceof LatLng) {
                target = (LatLng) latLngSdk;
            }
        }
        if (null != target) {
            mSDKNode.center(target);
        }
        return this;
    }

    @Override
    public ICircleOptions<CircleOptions> radius(double radius) {
        // The radius is truncated to a whole number, e.g. 100.9 becomes 100.
        mSDKNode.radius((int)radius);
        return this;
    }

    @Override
    public ICircleOptions<CircleOptions> strokeWidth(float width) {
        Stroke stroke;
        if (null != mSDKNode.getStroke()) {
            // The width is truncated, so 2.7 becomes 2. The color is kept from an existing stroke,
            // else set to 0.
            stroke = new Stroke((int) width, mSDKNode.getStroke().color);
        } else {
            stroke = new Stroke((int) width, 0);
        }
        mSDKNode.stroke(stroke);
        return this;
    }

    @Override
    public ICircleOptions strokeColor(int color) {
        Stroke stroke;
        if (null != mSDKNode.getStroke()) {
            stroke = new Stroke(mSDKNode.getStroke().strokeWidth, color);
        } else {
            // With no earlier stroke, the width stays -1 until strokeWidth is called. That later
            // call keeps this color.
            stroke = new Stroke(-1, color);
        }

        mSDKNode.stroke(stroke);
        return this;
    }

    @Override
    public ICircleOptions fillColor(int color) {
        mSDKNode.fillColor(color);
        return this;
    }

}
