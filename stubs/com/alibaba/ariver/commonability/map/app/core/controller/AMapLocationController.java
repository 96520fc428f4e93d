// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.AMapLocationController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;

import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The user's location from the AMap location SDK (fixes in GCJ-02 already). The SDK refuses to
 * start until the user agreed to its privacy terms; then no location is shown.
 */
public class AMapLocationController extends LocationController {
    protected AMapLocationClient mLocationClient;
    protected final AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            onLocationChange(location == null ? null
                    : new H5MapLocation(location, location.getErrorCode(), location.getErrorInfo()));
        }
    };

    public AMapLocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    protected boolean doActive() {
        if (mLocationClient != null) {
            return false;
        }
        Context context = mMapContainer.getContext();
        if (context == null) {
            return false;
        }
        try {
            mLocationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            RVLogger.e("RVEmbedMapView", e);
            return false;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(3000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
        return true;
    }

    @Override
    protected boolean doDeactivate() {
        if (mLocationClient == null) {
            return false;
        }
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mLocationClient = null;
        return true;
    }

    @Override
    protected boolean hasLocationClient() {
        return mLocationClient != null;
    }

    @Override
    protected boolean doStartLocation() {
        if (mLocationClient == null) {
            return false;
        }
        mLocationClient.startLocation();
        return true;
    }

    @Override
    protected boolean doStopLocation() {
        if (mLocationClient == null) {
            return false;
        }
        mLocationClient.stopLocation();
        return true;
    }
}
