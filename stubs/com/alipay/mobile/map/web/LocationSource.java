// Stand-in for com.alipay.mobile.map.web.LocationSource of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import android.location.Location;

/** Where the map's my-location layer gets its fixes. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
