/*
 * Base for map presenters: it keeps the map type and fragment, receives the AMap through setMap,
 * and records the location and compass flags for subclasses to read. setMap stores the map before
 * calling the onMapReady hook. moveToCurrentLocation moves the camera to the current location from
 * the LocationManager singleton; when none is known yet, it registers a one-shot listener that
 * removes itself after the first fix. onDestroy unregisters any listener still waiting. The
 * lifecycle hooks are empty, and getKey is left to subclasses.
 */
package com.cytavel.bundlelibrary.business.fragments.business.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.cytavel.bundlelibrary.business.fragments.business.BusinessFragmentView;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapUtils;

public abstract class BaseMapPresenter extends TokenInvalidPresenter implements MapView2 {
    private int mapType;
    private BusinessFragmentView fragment;
    protected AMap mapView;

    /**
     * Only stored here; subclasses read these flags when they set up the map.
     */
    protected boolean locationEnabled;
    protected boolean compassEnabled;

    /**
     * Non-null only while a one-shot listener is registered with LocationManager and waiting for a
     * first fix.
     */
    private LocationSource.OnLocationChangedListener pendingLocationListener;

    public BaseMapPresenter(Context context, int mapType, BusinessFragmentView fragment) {
        super(context, fragment);
        this.mapType = mapType;
        this.fragment = fragment;
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    /**
     * 设置地图视图
     */
    @Override
    public void setMap(AMap aMap) {
        // The map is stored before onMapReady runs, so an override can already use mapView.
        this.mapView = aMap;

        onMapReady();
    }

    /**
     * 是否显示我的位置图标
     */
    @Override
    public void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    /**
     * 移动地图到当前定位
     */
    public void moveToCurrentLocation() {
        // When no location is known, the pending check lets only one listener register, even if
        // this method is called several times before a fix arrives.
        if (LocationManager.getInstance().getCurrentLocation() != null) {
            MapUtils.moveCamera(LocationManager.getInstance().getCurrentLocation().getLatitude(),
                    LocationManager.getInstance().getCurrentLocation().getLongitude(), mapView);
        } else if (pendingLocationListener == null) {
            pendingLocationListener = new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The listener removes itself and clears the field before moving the camera,
                    // so a later call can register a new one.
                    LocationManager.getInstance().removeLocationChangedListener(this);
                    pendingLocationListener = null;

                    MapUtils.moveCamera(location.getLatitude(),
                            location.getLongitude(), mapView);                }
            };
            LocationManager.getInstance().addLocationChangedListener(pendingLocationListener);
        }
    }

    protected void onMapReady() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // Removes a listener that never fired, so the LocationManager singleton does not call back
        // into a destroyed presenter.
        if (pendingLocationListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(pendingLocationListener);
            pendingLocationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {

    }

    protected abstract String getKey();
}
