// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.PolygonOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.PolygonOptions;

public class PolygonOptionsImpl extends WebMapSDKNode<PolygonOptions>
    implements IPolygonOptions<PolygonOptions> {

    public PolygonOptionsImpl() {
        super(new PolygonOptions());
    }

    @Override
    public IPolygonOptions<PolygonOptions> add(ILatLng points) {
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
