// Stand-in for com.mpaas.mriver.jsapi.location.LocationClientFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.location;

import android.content.Context;

/**
 * Picks the location client: the AMap location SDK's when it is on the class path, else the
 * platform's LocationManager (the Baidu client is not in this build).
 */
public final class LocationClientFactory {
    private LocationClientFactory() {
    }

    public static LocationClient createLocationClient(Context context) {
        try {
            Class.forName("com.amap.api.location.AMapLocationClient", false, LocationClientFactory.class.getClassLoader());
            return new AMapLocationClientImpl(context);
        } catch (ClassNotFoundException e) {
            return new AndroidLocationClientImpl(context);
        }
    }
}
