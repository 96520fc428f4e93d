/*
 * Shared base of the location clients: callers set requestType, accuracy and a listener, then call
 * startLocation. Subclasses read these protected fields while locating and report fixes through
 * locationChangeListener, and stopLocation ends the request.
 */
package com.mpaas.mriver.jsapi.location;

public abstract class LocationClient {

    public interface OnLocationChangeListener {
        void onLocationChange(MapLocation mapLocation);
    }

    protected boolean isHighAccuracy;
    protected int requestType;
    protected OnLocationChangeListener locationChangeListener;

    public abstract void startLocation();

    public abstract void stopLocation();

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setHighAccuracy(boolean isHighAccuracy) {
        this.isHighAccuracy = isHighAccuracy;
    }

    public void setLocationChangeListener(OnLocationChangeListener locationChangeListener) {
        this.locationChangeListener = locationChangeListener;
    }
}
