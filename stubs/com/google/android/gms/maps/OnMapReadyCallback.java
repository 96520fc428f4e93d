// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

/** Gets the map once it can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
