/*
 * Builds Baidu PolygonOptions for a polygon that is not yet drawn, using chainable calls that
 * return this. Vertices collect in a local list that is handed to the options again after every
 * add, so the options hold every vertex added so far. Stroke colour and width share one Stroke
 * object, and each setter keeps the other value.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptionsImpl extends BaiduMapSDKNode<PolygonOptions> implements IPolygonOptions<PolygonOptions> {

    /**
     * Created on the first accepted vertex; it stays null if add never receives a Baidu LatLng.
     */
    protected List<LatLng> points;

    public PolygonOptionsImpl() {
        super(new PolygonOptions());
    }

    @Override
    public IPolygonOptions<PolygonOptions> add(ILatLng latLng) {
        if (latLng != null) {
            Object sdkNode = latLng.getSDKNode();
            if (sdkNode instanceof LatLng) {
                if (points == null) {
                    points = new ArrayList<>();
                }
                points.add((LatLng) sdkNode);
                // Set again after each add, so three accepted adds leave three points on the
                // options, in call order.
                mSDKNode.points(points);
            }
        }
        return this;
    }

    @Override
    public IPolygonOptions<PolygonOptions> fillColor(int color) {
        mSDKNode.fillColor(color);
        return this;
    }

    @Override
    public IPolygonOptions<PolygonOptions> strokeColor(int color) {
        // With no earlier stroke, the colour is paired with width -1, as in PolygonImpl.
        Stroke stroke = mSDKNode.getStroke() != null ? new Stroke(mSDKNode.getStroke().strokeWidth, color) : new Stroke(-1, color);
        mSDKNode.stroke(stroke);
        return this;
    }

    @Override
    public IPolygonOptions<PolygonOptions> strokeWidth(float width) {
        // The width is truncated to an int; colour 0 is used when there is no stroke yet.
        Stroke stroke = mSDKNode.getStroke() != null ? new Stroke((int) width, mSDKNode.getStroke().color) : new Stroke((int) width, 0);
        mSDKNode.stroke(stroke);
        return this;
    }
}
