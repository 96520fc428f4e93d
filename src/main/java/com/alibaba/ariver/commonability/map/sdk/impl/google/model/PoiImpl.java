/*
 * Read-only adapter that exposes a Google PointOfInterest through IPoi by reading its public name,
 * latLng and placeId fields; every getter tolerates a null wrapped node by returning null or 0.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;

public class PoiImpl extends GoogleMapSDKNode<PointOfInterest> implements IPoi<PointOfInterest> {

    public PoiImpl(PointOfInterest node) {
        super(node);
    }

    @Override
    public String getName() {
        if (mSDKNode != null) {
            return mSDKNode.name;
        }
        return null;
    }

    @Override
    public ILatLng getCoordinate() {
        if (mSDKNode != null) {
            LatLng latLng = mSDKNode.latLng;
            if (latLng != null) {
                // A new LatLngImpl wrapper is built on every call, so two calls return distinct
                // objects for the same coordinate.
                return new LatLngImpl(mSDKNode.latLng);
            }
        }
        return null;
    }

    @Override
    public String getPoiId() {
        if (mSDKNode != null) {
            return mSDKNode.placeId;
        }
        return null;
    }

    @Override
    public int describeContents() {
        if (mSDKNode != null) {
            // Delegates the Parcelable contents flag.
            return mSDKNode.describeContents();
        }
        return 0;
    }
}
