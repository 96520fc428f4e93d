// Stand-in for the AMap navigation SDK's AMapNavi (the navigation SDK is not served by the
// registry this build uses). One instance per process; no navigation engine behind it.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapException;

public class AMapNavi {
    private static AMapNavi instance;

    private final Context context;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }
}
