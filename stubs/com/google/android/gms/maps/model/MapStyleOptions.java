// Stand-in for com.google.android.gms.maps.model.MapStyleOptions of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

/** A map style as its JSON text. */
public final class MapStyleOptions {
    private final String mJson;

    public MapStyleOptions(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
