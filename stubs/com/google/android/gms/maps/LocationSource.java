// Stand-in for com.google.android.gms.maps.LocationSource of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import android.location.Location;

/** Where the map's my-location layer gets its fixes. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
