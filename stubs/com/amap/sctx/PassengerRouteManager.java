// Stand-in for the AMap ride-sharing ("SCTX") SDK's passenger route manager (not served by any
// registry). It keeps what it is given; no route is drawn or synchronised.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;

public class PassengerRouteManager {
    private final Context context;
    private final AMap aMap;
    private final RouteOverlayOptions options;
    private final AMapPrivacyStatusListener privacyStatusListener;

    public PassengerRouteManager(Context context, AMap aMap, RouteOverlayOptions options,
                                 AMapPrivacyStatusListener privacyStatusListener) {
        this.context = context;
        this.aMap = aMap;
        this.options = options;
        this.privacyStatusListener = privacyStatusListener;
    }
}
