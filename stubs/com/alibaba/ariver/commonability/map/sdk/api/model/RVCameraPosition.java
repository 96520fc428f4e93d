// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

/** Camera target, zoom, tilt and bearing, read once from the SDK's position. */
public class RVCameraPosition extends RVMapSDKNode<ICameraPosition> {
    public final RVLatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public RVCameraPosition(ICameraPosition node) {
        super(node);
        ILatLng latLng = node != null ? node.target() : null;
        target = latLng != null ? new RVLatLng(latLng) : null;
        zoom = node != null ? node.zoom() : 0;
        tilt = node != null ? node.tilt() : 0;
        bearing = node != null ? node.bearing() : 0;
    }

    public RVCameraPosition(RVLatLng target, float zoom, float tilt, float bearing) {
        super(target);
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(target);
        mSDKNode = factory != null && target != null
                ? factory.newCameraPosition(target.getSDKNode(), zoom, tilt, bearing) : null;
    }

    public boolean isAbroad() {
        return mSDKNode != null && mSDKNode.isAbroad();
    }
}
