// Stand-in for the AMap ride-sharing ("SCTX") SDK's driver route manager (not served by any
// registry). It keeps what it is given; no route is drawn or synchronised.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;

public class DriverRouteManager {
    private final Context context;
    private final AMap aMap;
    private final RouteOverlayOptions options;
    private final SCTXNaviView naviView;
    private final AMapPrivacyStatusListener privacyStatusListener;

    public DriverRouteManager(Context context, RouteOverlayOptions options, SCTXNaviView naviView,
                              AMapPrivacyStatusListener privacyStatusListener) {
        this.context = context;
        this.aMap = null;
        this.options = options;
        this.naviView = naviView;
        this.privacyStatusListener = privacyStatusListener;
    }

    public DriverRouteManager(Context context, AMap aMap, RouteOverlayOptions options,
                              AMapPrivacyStatusListener privacyStatusListener) {
        this.context = context;
        this.aMap = aMap;
        this.options = options;
        this.naviView = null;
        this.privacyStatusListener = privacyStatusListener;
    }
}
