/*
 * Collects polyline settings into a web PolylineOptions created in the constructor, forwarding
 * each setter to it and returning this so calls can be chained. Texture and single-point inputs
 * are type-checked before forwarding, while list inputs are passed through after unwrapping.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.BitmapDescriptor;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptionsImpl extends WebMapSDKNode<PolylineOptions> implements IPolylineOptions<PolylineOptions> {
    public PolylineOptionsImpl() {
        super(new PolylineOptions());
    }

    @Override
    public IPolylineOptions<PolylineOptions> width(float width) {
        mSDKNode.width(width);
        return this;
    }

    /**
     * A null descriptor, or one whose SDK node is not a web BitmapDescriptor, is ignored without
     * any message, and the current texture stays as it was.
     */
    @Override
    public IPolylineOptions<PolylineOptions> setCustomTexture(IBitmapDescriptor bitmapDescriptor) {
        if (null != bitmapDescriptor) {
            Object node = bitmapDescriptor.getSDKNode();
            if (node instanceof BitmapDescriptor) {
                mSDKNode.setCustomTexture((BitmapDescriptor)node);
            }
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> colorValues(List<Integer> colorValues) {
        mSDKNode.colorValues(colorValues);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> color(int color) {
        mSDKNode.color(color);
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> setDottedLine(boolean isDottedLine) {
        mSDKNode.setDottedLine(isDottedLine);
        return this;
    }

    /**
     * Only a point whose SDK node is a web LatLng is appended. Null points and other node types
     * are dropped silently, so the point count can be lower than the number of add calls.
     */
    @Override
    public IPolylineOptions<PolylineOptions> add(ILatLng point) {
        if (null != point) {
            Object node = point.getSDKNode();
            if (node instanceof LatLng) {
                mSDKNode.add((LatLng) node);
            }
        }
        return this;
    }

    /**
     * Unwraps every point with getSDKNode and forwards the whole list in one call. Unlike add, the
     * elements are not type-checked here, and a null list adds nothing.
     */
    @Override
    public IPolylineOptions<PolylineOptions> addAll(List<ILatLng> points) {
        if (null != points) {
            List latLngs = new ArrayList<>();
            for (ILatLng point : points) {
                latLngs.add(point.getSDKNode());
            }
            mSDKNode.addAll(latLngs);
        }
        return this;
    }

    @Override
    public IPolylineOptions<PolylineOptions> zIndex(float zIndex) {
        mSDKNode.zIndex(zIndex);
        return this;
    }
}
