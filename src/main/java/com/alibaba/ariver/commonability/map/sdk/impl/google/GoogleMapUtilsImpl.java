/*
 * Provides map geometry helpers for the Google backend; the wrapped node is never read, so the SDK
 * factory builds this on null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.location.Location;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMapUtilsImpl extends GoogleMapSDKNode<Object> implements IAMapUtils<Object> {

    public GoogleMapUtilsImpl(Object node) {
        super(node);
    }

    @Override
    public float calculateLineDistance(ILatLng start, ILatLng end) {
        // Stays 0 when either point is null or is not backed by a Google LatLng, so a result of 0
        // does not prove that the points coincide.
        float distance = 0f;
        if(start != null && end != null){
            Object startNode = start.getSDKNode();
            Object endNode = end.getSDKNode();
            if(startNode instanceof LatLng && endNode instanceof LatLng){
                Location location = new Location("");
                location.setLatitude(start.latitude());
                location.setLongitude(start.longitude());
                Location locEnd = new Location("");
                locEnd.setLatitude(end.latitude());
                locEnd.setLongitude(end.longitude());
                // Android computes the distance in metres on the WGS84 ellipsoid, using the
                // wrappers' latitude and longitude rather than the unwrapped nodes.
                distance = location.distanceTo(locEnd);
            }
        }
        return distance;
    }
}
