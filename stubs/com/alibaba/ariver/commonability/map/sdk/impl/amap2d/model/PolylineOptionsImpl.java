// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolylineOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the AMap 2D PolylineOptions builder. Setters mutate one shared instance and return this
 * for chaining.
 */
public class PolylineOptionsImpl extends AMap2DSDKNode<PolylineOptions>
    implements IPolylineOptions<PolylineOptions> {

    public PolylineOptionsImpl() {
        super(new PolylineOptions());
    }

    @Override
    public IPolylineOptions<PolylineOptions> width(float width) {
        mSDKNode.width(width);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> color(int color) {
        mSDKNode.color(color);
        return this;
    }

    /**
     * Points that are null or not AMap 2D LatLng are skipped silently, which keeps the order of the
     * remaining points.
     */
    @Override
    public IPolylineOptions<PolylineOptions> add(ILatLng point) {
        if (point != null) {
            Object object = point.getSDKNode();
            if (object instanceof LatLng) {
                mSDKNode.add((LatLng) object);
            }
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> setCustomTexture(IBitmapDescriptor bitmap) {
        //此实现不支持，忽略
        return this;
    }

    /**
     * Unlike add(), elements are cast without a check. A single foreign or null element throws
     * before any point is added, because addAll is only called after the whole list is built.
     */
    @Override
    public IPolylineOptions<PolylineOptions> addAll(List<ILatLng> points) {
        if (points != null) {
            ArrayList<LatLng> list = new ArrayList<>();
            for (ILatLng iLatLng : points) {
                list.add((LatLng) iLatLng.getSDKNode());
            }
            mSDKNode.addAll(list);
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> zIndex(float zIndex) {
        mSDKNode.zIndex(zIndex);
        return this;
    }

    /**
     * Per-segment colors and dotted lines are accepted for chaining but have no effect in this
     * implementation.
     */
    @Override
    public IPolylineOptions<PolylineOptions> colorValues(List<Integer> colorValues) {
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> setDottedLine(boolean dottedLine) {
        return this;
    }
}
