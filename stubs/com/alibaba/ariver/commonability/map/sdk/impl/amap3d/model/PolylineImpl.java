// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolylineImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a 2D map SDK polyline to IPolyline. Calls on a wrapper with no node are ignored.
 */
public class PolylineImpl extends AMap3DSDKNode<Polyline> implements IPolyline<Polyline> {

    private static final String TAG = "PolylineImpl";

    public PolylineImpl(Polyline polyline) {
        super(polyline);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public List<ILatLng> getPoints() {
        // Always returns a list, possibly empty. Null SDK points are skipped, so it can be shorter
        // than the SDK's list.
        List<ILatLng> iLatLngList = new ArrayList<>();
        if (mSDKNode != null) {
            List<LatLng> latLngList = mSDKNode.getPoints();
            if (latLngList != null) {
                for (LatLng latLng : latLngList) {
                    if (latLng != null) {
                        iLatLngList.add(new LatLngImpl(latLng));
                    }
                }
            }
        }
        return iLatLngList;
    }

    @Override
    public void setPoints(List<ILatLng> iLatLngs) {
        if (mSDKNode != null && iLatLngs != null) {
            List list = new ArrayList<>();
            for (ILatLng iLatLng : iLatLngs) {
                // As in PolygonImpl, each point's SDK node goes straight into the raw list. A null
                // element throws.
                list.add(iLatLng.getSDKNode());
            }
            mSDKNode.setPoints(list);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return mSDKNode != null ? mSDKNode.isVisible() : false;
    }

    @Override
    public void setCustomTexture(IBitmapDescriptor texture) {
        // This SDK has no texture support, so the call only logs a warning.
        RVLogger.w(TAG, "setCustomTexture is not found");
    }
}
