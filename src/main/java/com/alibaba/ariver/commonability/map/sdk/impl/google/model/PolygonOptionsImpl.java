/*
 * Collects the vertices and styling for a new Google polygon through the fluent IPolygonOptions
 * interface; each call updates the one PolygonOptions created in the constructor and returns this.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

public class PolygonOptionsImpl extends GoogleMapSDKNode<PolygonOptions>
    implements IPolygonOptions<PolygonOptions> {

    public PolygonOptionsImpl() {
        super(new PolygonOptions());
    }

    @Override
    public IPolygonOptions<PolygonOptions> add(ILatLng points) {
        // Vertices are appended in call order; a null point or one whose node is not a Google
        // LatLng is skipped, so adding A, null, B yields two vertices.
        if (points != null) {
            Object object = points.getSDKNode();
            if (object instanceof LatLng) {
                mSDKNode.add((LatLng) object);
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
        mSDKNode.strokeColor(color);
        return this;
    }

    @Override
    public IPolygonOptions<PolygonOptions> strokeWidth(float width) {
        mSDKNode.strokeWidth(width);
        return this;
    }
}
