/*
 * Wraps a Google Polyline already drawn on the map, converting between its LatLng points and
 * ILatLng wrappers; each method checks for a null wrapped node first.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends GoogleMapSDKNode<Polyline> implements IPolyline<Polyline> {

    public PolylineImpl(Polyline node) {
        super(node);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public List<ILatLng> getPoints() {
        // Always returns a new list, never null: an absent node or point list gives an empty list,
        // and null entries are dropped, so [A, null, B] comes back as two wrappers.
        List<ILatLng> point = new ArrayList<>();
        if (mSDKNode != null) {
            List<LatLng> latLngs = mSDKNode.getPoints();
            if (latLngs != null) {
                for (LatLng latLng : latLngs) {
                    if (latLng != null) {
                        point.add(new LatLngImpl(latLng));
                    }
                }
            }
        }
        return point;
    }

    @Override
    public void setPoints(List<ILatLng> point) {
        // Skipped entirely when the node or the list is null; otherwise the new list replaces
        // every existing point, and each element must be non-null and wrap a Google LatLng for the
        // cast to succeed.
        if (mSDKNode != null && point != null) {
            ArrayList<LatLng> list = new ArrayList<>();
            for (ILatLng iLatLng : point) {
                list.add((LatLng) iLatLng.getSDKNode());
            }
            mSDKNode.setPoints(list);
        }
    }

    @Override
    public void setCustomTexture(IBitmapDescriptor customTexture) {
        //此实现不支持，忽略
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        return false;
    }
}
