// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.location.Location;

/** Where the map's own location comes from. */
public interface RVLocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
