/*
 * Implements LocationClient on the platform LocationManager: startLocation picks one enabled
 * provider and registers a listener. The first fix stops the updates before it is passed on as a
 * MapLocation, with requestType above 0 handed to MapLocation.convert as a flag. When no provider
 * is enabled, the listener instead gets an otherwise empty MapLocation with error code 13.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;

public class AndroidLocationClientImpl extends LocationClient {

    private LocationManager locationManager;
    private LocationListener locationListener;
    private Context appContext;

    public AndroidLocationClientImpl(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The application context, not the caller's, is kept for MapLocation.convert in the
        // listener.
        appContext = context.getApplicationContext();
    }

    @Override
    public void startLocation() {
        RVLogger.d("AndroidLocationClient", "startLocation");
        // Only enabled providers are listed; a null or empty list ends the call right after the
        // error callback.
        List<String> providers = locationManager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            RVLogger.d("AndroidLocationClient", "startLocation no available provider");
            if (locationChangeListener != null) {
                MapLocation mapLocation = new MapLocation();
                mapLocation.setErrorCode(13);
                locationChangeListener.onLocationChange(mapLocation);
            }
            return;
        }

        //选择provider, GPS > NETWORK > OTHER
        String provider;
        // GPS is chosen only when high accuracy was asked for; otherwise network wins, and if
        // neither applies the first listed provider is used, e.g. enabled gps and passive with
        // isHighAccuracy false gives passive.
        if (providers.contains(LocationManager.GPS_PROVIDER) && isHighAccuracy) {
            provider = LocationManager.GPS_PROVIDER;
            RVLogger.d("AndroidLocationClient", "startLocation GPS provider");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
            RVLogger.d("AndroidLocationClient", "startLocation Network provider");
        } else {
            provider = providers.get(0);
            RVLogger.d("AndroidLocationClient", "startLocation first provider: " + provider);
        }

        // The listener is created once and reused, so stopLocation removes the same instance that
        // was registered.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    RVLogger.d("AndroidLocationClient", "startLocation onLocationChanged :" + requestType);
                    // Stopping first makes this a single-shot request even though updates were
                    // requested repeatedly.
                    stopLocation();
                    if (locationChangeListener != null) {
                        locationChangeListener.onLocationChange(MapLocation.convert(appContext, location, requestType > 0));
                    }
                }

                public void onStatusChanged(String statusProvider, int status, Bundle extras) {
                    RVLogger.d("AndroidLocationClient", "startLocation onStatusChanged: " +  statusProvider + " " + status);
                }
                public void onProviderEnabled(String enabledProvider) {
                    RVLogger.d("AndroidLocationClient", "startLocation onProviderEnabled: " + enabledProvider);
                }
                public void onProviderDisabled(String disabledProvider) {
                    RVLogger.d("AndroidLocationClient", "startLocation onProviderDisabled: " + disabledProvider);
                }
            };
        }

        RVLogger.d("AndroidLocationClient", "requestLocationUpdates");
        // Updates are requested at most every 5000 ms and 10 m of movement, but the listener
        // unregisters itself on the first fix.
        locationManager.requestLocationUpdates(provider, 5*1000, 10, locationListener);
    }

    @Override
    public void stopLocation() {
        RVLogger.d("AndroidLocationClient", "stopLocation");
        if (locationManager != null && locationListener != null) {
            RVLogger.d("AndroidLocationClient", "stopLocation removeUpdates");
            locationManager.removeUpdates(locationListener);
        }
    }

}
