// Stand-in for com.google.android.gms.maps.model.PointOfInterest of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

/** A place the map shows by itself (a shop, a station...). */
public final class PointOfInterest {
    public final LatLng latLng;
    public final String placeId;
    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }
}
