// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.app.utils.WGS;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates through the platform's location service (there is no Baidu location service here) and
 * hands the fixes, shifted from WGS-84 to the asked coordinate type, to the registered listeners.
 */
public final class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final List<BDLocationListener> mPlainListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mPlainListeners.contains(listener)) {
            mPlainListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mPlainListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (mStarted || mContext == null) {
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(mOption.mOpenGps ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider, Math.max(0, mOption.mScanSpan), 0, mPlatformListener, Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            mStarted = false;
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(mPlatformListener);
        }
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        if (!"wgs84".equalsIgnoreCase(mOption.mCoorType)) {
            WGS.LatLng gcj = WGS.wgs84ToGcj02(new WGS.LatLng(lat, lon));
            lat = gcj.latitude;
            lon = gcj.longitude;
            if ("bd09ll".equalsIgnoreCase(mOption.mCoorType)) {
                // GCJ-02 to BD-09
                double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
                double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
                lon = z * Math.cos(theta) + 0.0065;
                lat = z * Math.sin(theta) + 0.006;
            }
        }
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(location.getAltitude());
        fix.setSpeed(location.getSpeed());
        fix.setCoorType(mOption.mCoorType);
        fix.setRadius(location.getAccuracy());
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (mOption.mOnceLocation) {
            stop();
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(fix);
        }
        for (BDLocationListener listener : new ArrayList<>(mPlainListeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
