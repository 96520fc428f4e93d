/*
 * Wraps a Baidu PolylineOptions behind the neutral IPolylineOptions builder, turning each setter
 * into the matching Baidu call and returning itself so calls chain. Points go into a local list
 * that is created on the first accepted point. After each add, that same list is passed to the
 * Baidu options again, so add and addAll append rather than replace. Points and textures are kept
 * only when their underlying SDK object is the Baidu type; other values are dropped without error.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptionsImpl extends BaiduMapSDKNode<PolylineOptions> implements IPolylineOptions<PolylineOptions> {

    /**
     * Null until the first Baidu LatLng is accepted; every later add appends here, so the Baidu
     * options always hold all points accepted so far.
     */
    protected List<LatLng> points = null;

    public PolylineOptionsImpl() {
        super(new PolylineOptions());
    }

    @Override
    public IPolylineOptions<PolylineOptions> width(float width) {
        // The Baidu width is an int, so the fraction is truncated: 4.8 becomes 4.
        mSDKNode.width((int) width);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> setCustomTexture(IBitmapDescriptor bitmapDescriptor) {
        if (bitmapDescriptor != null){
            Object sdkNode = bitmapDescriptor.getSDKNode();
            // A descriptor backed by another SDK's type is ignored, and any texture set earlier
            // stays in place.
            if (sdkNode instanceof BitmapDescriptor){
                mSDKNode.customTexture((BitmapDescriptor) sdkNode);
            }
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> colorValues(List<Integer> colorValues) {
        if (colorValues != null) {
            // A null list leaves any colors set earlier unchanged.
            mSDKNode.colorsValues(colorValues);
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> color(int color) {
        mSDKNode.color(color);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> setDottedLine(boolean dottedLine) {
        mSDKNode.dottedLine(dottedLine);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> add(ILatLng point) {
        if (point != null){
            Object sdkNode = point.getSDKNode();
            if (sdkNode instanceof LatLng){
                if (points == null){
                    points = new ArrayList<>();
                }
                points.add((LatLng) sdkNode);
                mSDKNode.points(points);
            }
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> addAll(List<ILatLng> points) {
        // Null or empty input changes nothing, and points stays null if nothing was added before.
        if (points != null && points.size() > 0){
            if (this.points == null){
                this.points = new ArrayList<>();
            }
            for (ILatLng iLatLng : points){
                Object sdkNode = iLatLng.getSDKNode();
                // Elements whose SDK object is not a Baidu LatLng are skipped; the rest keep their
                // input order.
                if (sdkNode instanceof LatLng){
                    this.points.add((LatLng) sdkNode);
                }
            }
            // This runs even when no element was accepted, so a list created just above can be
            // passed while still empty.
            mSDKNode.points(this.points);
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> zIndex(float zIndex) {
        // Truncated to an int like width: 2.9 becomes level 2.
        mSDKNode.zIndex((int) zIndex);
        return this;
    }
}
