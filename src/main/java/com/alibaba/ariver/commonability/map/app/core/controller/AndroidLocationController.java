/*
 * Feeds fixes from the platform LocationManager into the shared LocationController pipeline.
 * doActive lazily picks a coarse, low-power, enabled provider and registers the listener;
 * doDeactivate clears the flag and unregisters it. The listener shifts each fix from WGS-84 to
 * GCJ-02 before passing it to onLocationChange. mActiveState gates the listener as well as both
 * calls, so activating or deactivating twice in a row changes nothing the second time.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class AndroidLocationController extends LocationController {

    /**
     * True only between a successful doActive and the next doDeactivate; the listener ignores
     * fixes while it is false.
     */
    protected boolean mActiveState;

    protected LocationManager mLocationManager;
    protected String mLocationProvider;
    protected LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while inactive are dropped, so nothing reaches onLocationChange
            // once doDeactivate has cleared the flag.
            if (!mActiveState) {
                return;
            }
            RVLogger.d("RVEmbedMapView", "AndroidLocationController.onLocationChanged: " + location);
            // A null location is still forwarded as null rather than swallowed.
            H5MapLocation h5Location = location == null ? null : new H5MapLocation(location, 0, null);
            if (h5Location != null) {
                WGS.LatLng latLng = new WGS.LatLng(h5Location.getLatitude(), h5Location.getLongitude());
                // If the conversion returns null, the raw WGS-84 coordinates are kept unchanged.
                WGS.LatLng tmpLatLng = WGS.wgs84ToGcj02(latLng);
                if (tmpLatLng != null) {
                    RVLogger.d("RVEmbedMapView", "wgs84ToGcj02: " + latLng.latitude + "," + latLng.longitude + " -> "
                        + tmpLatLng.latitude + "," + tmpLatLng.longitude);
                    h5Location.setLatitude(tmpLatLng.latitude);
                    h5Location.setLongitude(tmpLatLng.longitude);
                }
            }
            onLocationChange(h5Location);
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {
            RVLogger.d("RVEmbedMapView", "AndroidLocationController.onStatusChanged: " + provider + " " + status);
        }

        @Override public void onProviderEnabled(String provider) {
            RVLogger.d("RVEmbedMapView", "AndroidLocationController.onProviderEnabled: " + provider);
        }

        @Override public void onProviderDisabled(String provider) {
            RVLogger.d("RVEmbedMapView", "AndroidLocationController.onProviderDisabled: " + provider);
        }
    };

    public AndroidLocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Asks only for enabled providers (second argument true) that meet the criteria.
     * getBestProvider can return null when none qualifies, which keeps doActive inactive. Any
     * exception, including a null service, is logged and swallowed, so the fields may stay null.
     */
    protected void initLocationManager() {
        try {
            Context context = mMapContainer.getContext();
            if (context != null) {
                mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                mLocationProvider = mLocationManager.getBestProvider(criteria, true);
            }
        } catch (Throwable t) {
            RVLogger.e("RVEmbedMapView", t);
        }
    }

    @Override
    protected boolean doActive() {
        if (!mActiveState) {
            // Re-initializes only when an earlier attempt left the manager or provider unset.
            if (mLocationManager == null || mLocationProvider == null) {
                initLocationManager();
            }
            // Without a provider the state stays inactive, so the next call tries again.
            if (mLocationManager != null && mLocationProvider != null) {
                // The flag is set before registering because the listener checks it; otherwise a
                // fix delivered during registration would be dropped.
                mActiveState = true;
                // Updates arrive at most every 3000 ms, and only after a move of at least 3 m.
                mLocationManager.requestLocationUpdates(mLocationProvider, 3000, 3, mLocationListener);
            }
            // True only when this call registered the listener; an already active controller gets
            // false.
            return mActiveState;
        } else {
            return false;
        }
    }

    @Override
    protected boolean doDeactivate() {
        if (mActiveState) {
            mActiveState = false;
            if (mLocationManager != null) {
                // Must pass the same listener instance that was registered, which is why it is
                // kept in a field.
                mLocationManager.removeUpdates(mLocationListener);
            }
            return true;
        } else {
            return false;
        }
    }
}
