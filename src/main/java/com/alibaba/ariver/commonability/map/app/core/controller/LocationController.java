/*
 * Drives the user's current-location marker on an embedded map: the controller is the map's
 * location source, receives location results, draws or moves a 30dp marker, caches each new fix
 * and posts the first one to map storage once. onRender either redraws a cached location or, after
 * an optional authorization call made through a bridge API, calls openLocation, which registers
 * this object with the map; the map then calls activate and deactivate. Results enter through
 * onLocationChange and reach setLocation. The start, stop and client hooks return false here and
 * are meant for overriding. An atomic flag and a success flag stop authorization from overlapping
 * or repeating, and pausing resets them when authorization is configured.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.ActivityCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.ResourceIds;
import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;
import com.alibaba.ariver.commonability.map.app.core.SensorEventHelper;
import com.alibaba.ariver.commonability.map.app.core.StorageCache;
import com.alibaba.ariver.commonability.map.app.data.LocationMarker;
import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.app.storage.MapStorageClient;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationController extends H5MapController implements RVLocationSource {
    /**
     * Treated as an authorization failure in authLocation, together with the codes 5 and 2001.
     */
    public static final int ERROR_CODE_SILENT_DENY = 2002;
    /**
     * Set once authorization succeeds, after which authLocation returns false at once;
     * onWebViewPause clears it when map auth location is enabled.
     */
    protected boolean mAuthMapLocationSuccess;
    /**
     * True from the moment an authorization is scheduled until its callback runs or it throws, so
     * a second authLocation call returns true without sending another request.
     */
    protected AtomicBoolean mAuthMapLocationRunning = new AtomicBoolean();
    /**
     * Set on pause when auth is enabled and consumed by the next onAuthLocationSuccess.
     */
    protected boolean mNeedStartLocationOnceAfterAuth = false;
    /**
     * Nothing in this class sets it to true; while it is false, authLocation returns false
     * straight away.
     */
    protected boolean mShowLocationAuthEnable = false;
    /**
     * Last successful fix. onLocationChange compares against it to drop repeated coordinates, and
     * deactivate clears it.
     */
    protected H5MapLocation mLocation;
    protected SensorEventHelper mSensorEventHelper;
    /**
     * Created in setLocation together with mH5LocationMarker; deactivate and clear reset both
     * together.
     */
    protected RVMarker mLocationMarker;
    protected H5MapMarker mH5LocationMarker;
    protected boolean mShowLocation;
    // Listeners for location changes, created lazily on first registration.
    protected volatile List<com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener> mLocationChangeListeners;
    /**
     * Given by the map in activate; while it is null, onLocationChange ignores every result.
     */
    protected com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener mListener;
    /**
     * Set by onDestroy so that a pending authorization runnable and its callback return early.
     */
    protected boolean mDestroyed;
    /**
     * Guards postLocation so that it runs at most once per controller.
     */
    protected boolean mHasPostLocationToServer;
    /**
     * Stamped by openLocation; setLocation reports the elapsed time once and then zeroes it.
     */
    protected long mOpenLocationTime;

    public LocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Double-checked locking on a volatile field creates the list once even under concurrent
     * calls; the copy-on-write list lets notifying iterate while others add.
     */
    public void addLocationChangeLister(
            com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationChangeListeners == null) {
            synchronized (this) {
                if (mLocationChangeListeners == null) {
                    mLocationChangeListeners = new CopyOnWriteArrayList<>();
                }
            }
        }
        mLocationChangeListeners.add(listener);
    }

    public void removeLocationChangeLister(
            com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationChangeListeners != null) {
            mLocationChangeListeners.remove(listener);
        }
    }

    /**
     * Every listener is called once and the list is then cleared, so listeners are one-shot and
     * must register again for the next result.
     */
    public void notifyAllLocationChangeListeners(H5MapLocation aMapLocation) {
        if (mLocationChangeListeners != null) {
            for (com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener locationChangedListener : mLocationChangeListeners) {
                locationChangedListener.onLocationChanged(aMapLocation);
            }
            // The loop walks a snapshot, so a listener added during the loop is dropped here
            // without being called.
            mLocationChangeListeners.clear();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource.OnLocationChangedListener listener) {
        RVLogger.d("RVEmbedMapView", "activate");
        // The listener is stored before the context and permission checks, so results are still
        // accepted even when the method returns early.
        this.mListener = listener;
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        // Permission is checked only when the config asks for it; coarse or fine permission is
        // enough.
        if (mMapContainer.configController.isShowLocationByCheck()) {
            boolean locationPermission = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!locationPermission) {
                RVLogger.w("RVEmbedMapView", "activate with no location permission");
                return;
            }
        }
        // The sensor helper is created once and kept until deactivate unregisters it.
        doActive();
        if (mSensorEventHelper == null) {
            mSensorEventHelper = new SensorEventHelper(context, mMapContainer.configController.isMapMultiSensorsEnabled());
            mSensorEventHelper.registerSensorListener();
        }
    }

    @Override
    public void deactivate() {
        RVLogger.d("RVEmbedMapView", "deactivate");
        // Clearing the listener turns later onLocationChange calls into no-ops.
        mListener = null;
        if (null != mSensorEventHelper) {
            mSensorEventHelper.unRegisterSensorListener();
            mSensorEventHelper = null;
        }
        doDeactivate();
        if (null != mLocationMarker) {
            mLocationMarker.remove();
            mLocationMarker = null;
            mH5LocationMarker = null;
        }

        // Clearing the fix means the next one is not filtered out as a duplicate, and onRender
        // will not redraw a stale position.
        mLocation = null;
    }

    /**
     * 定位结果回调
     */
    public void onLocationChange(H5MapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Listeners get every non-null result, failed ones included, before the context check
            // and the duplicate filter.
            notifyAllLocationChangeListeners(aMapLocation);
            Context context = mMapContainer.getContext();
            if (context == null) {
                return;
            }
            // An error code of 0 means success; any other value is logged and reported as a failed
            // location.
            if (aMapLocation.getErrorCode() == 0) {

                // Exact double comparison. Two fixes at 30.0, 120.0 make the second return without
                // a redraw or report, although listeners were already notified.
                if (mLocation != null
                        && mLocation.getLatitude() == aMapLocation.getLatitude()
                        && mLocation.getLongitude() == aMapLocation.getLongitude()) {

                    return;
                }
                mLocation = aMapLocation;

                setLocation();
                mMapContainer.reportController.reportLocation(true);
            } else {
                RVLogger.e("RVEmbedMapView", "location failed," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo());
                mMapContainer.reportController.reportLocation(false);
            }
        }
    }

    protected void setLocation() {
        if (mLocation == null) {
            return;
        }
        // The value is copied and zeroed so that the time is reported once per openLocation.
        // Opening at 1000 ms with the first fix at 1850 ms reports 850.
        long openLocationTime = mOpenLocationTime;
        if (openLocationTime != 0) {
            mOpenLocationTime = 0;
            long time = System.currentTimeMillis();
            mMapContainer.reportController.reportLocationTime(time - openLocationTime);
        }

        RVLogger.d("RVEmbedMapView", "setLocation");

        // The timing is already reported even if there is no map yet.
        RVAMap map = mMapContainer.getMap();
        if (map == null) {
            return;
        }
        // The first fix builds the marker; later fixes only move it.
        if (null == mLocationMarker) {
            Context context = mMapContainer.getContext();
            if (context == null) {
                return;
            }
            // Square icon of 30dp per side, anchored at its centre and drawn flat.
            int w = DimensionUtil.dip2px(context, 30);
            int h = DimensionUtil.dip2px(context, 30);
            RVMarkerOptions markerOptions = new RVMarkerOptions(map);
            markerOptions.icon(RVBitmapDescriptorFactory.fromBitmap(map, H5MapUtils.resizeBitmap(
                    BitmapFactory.decodeResource(context.getResources(),
                            ResourceIds.drawable.location), w, h)))
                    .anchor(0.5f, 0.5f).setFlat(true)
                    .position(new RVLatLng(map, mLocation.getLatitude(), mLocation.getLongitude()));
            mLocationMarker = map.addMarker(markerOptions);
            mH5LocationMarker = new H5MapMarker(null, mLocationMarker);

            // Page-supplied locationMarker settings are applied straight after creation, since
            // updateLocationMarker does nothing without a marker.
            MapData mapData = mMapContainer.renderController.getMapData();
            if (mapData != null && mapData.setting != null) {
                if (mapData.setting.locationMarker != null) {
                    updateLocationMarker(mapData.setting.locationMarker);
                }
            }
            RVLogger.d("RVEmbedMapView", "add locationMarker");
        } else {
            mLocationMarker.setPosition(new RVLatLng(map, mLocation.getLatitude(), mLocation.getLongitude()));
        }
        if (null != mSensorEventHelper && mLocationMarker != null) {
            // The sensor helper needs the wrapper to rotate the icon.
            mSensorEventHelper.setCurrentMarker(mH5LocationMarker);//定位图标旋转
        }

        // update last location cache
        StorageCache.INSTANCE.putLocation(mLocation);

        // Runs only for the first fix that reaches this point, and only when the config enables
        // saved locations.
        if (!mHasPostLocationToServer
                && mMapContainer.configController.isRenderSavedLocation()) {
            mHasPostLocationToServer = true;
            // x holds the longitude and y the latitude.
            RVDPoint point = new RVDPoint();
            point.x = mLocation.getLongitude();
            point.y = mLocation.getLatitude();
            MapStorageClient.INSTANCE.postLocation(mMapContainer.getPage(), point);
        }
    }

    /**
     * Drops the references without removing the marker from the map, unlike deactivate, so the
     * next setLocation builds a new one.
     */
    public void clear() {
        mLocationMarker = null;
        mH5LocationMarker = null;
    }

    protected void openLocation() {
        RVAMap map = mMapContainer.getMap();
        if (map == null) {
            return;
        }

        // If there is no map, the method returns before this timestamp is taken, so no timing is
        // reported.
        mOpenLocationTime = System.currentTimeMillis();
        RVLogger.d("RVEmbedMapView", "openLocation");
        // Registering as source leads the map to call activate with its listener.
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setMyLocationType(RVAMap.LOCATION_TYPE_LOCATE(map));// 设置定位蓝点的Style
    }

    public void onWebViewResume() {
        // Location restarts only when it is shown and a client exists; if authLocation returns
        // true, starting is left to the authorization result.
        if (mShowLocation && hasLocationClient()) {
            if (!authLocation()) {
                RVLogger.d("RVEmbedMapView", "onWebViewResume startLocation");
                doStartLocation();
            }
        }
    }

    /**
     * When auth is enabled, the flags are reset so that the next resume or render authorizes
     * again, and onAuthLocationSuccess knows that a start is owed.
     */
    public void onWebViewPause() {
        if (hasLocationClient()) {
            RVLogger.d("RVEmbedMapView", "onWebViewPause stopLocation");
            doStopLocation();
        }

        if (mMapContainer.configController.isMapAuthLocationEnabled()) {
            mNeedStartLocationOnceAfterAuth = true;
            mAuthMapLocationSuccess = false;
        }
    }

    public void onDestroy() {
        mDestroyed = true;
        // Listeners receive the last fix, which may be null if none arrived or deactivate ran.
        notifyAllLocationChangeListeners(mLocation);
    }

    public void setShowLocation(boolean showLocation) {
        mShowLocation = showLocation;
    }

    public boolean isShowLocation() {
        return mShowLocation;
    }

    /**
     * With no client but a cached fix, the position is redrawn without a new request. Otherwise it
     * authorizes first or opens location at once. When location is not shown, the method tears
     * everything down.
     */
    public void onRender() {
        if (mShowLocation) {
            boolean hasLocationClient = hasLocationClient();
            if (!hasLocationClient && null != mLocation) {
                setLocation();
            } else {
                if (!authLocation()) {
                    openLocation();
                }
            }
        } else {
            RVLogger.d("RVEmbedMapView", "closeLocation");
            deactivate();
        }
    }

    public H5MapLocation getLocation() {
        return mLocation;
    }

    public void updateLocationMarker(LocationMarker marker) {
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        // Does nothing until setLocation has created the marker and its wrapper.
        if (mH5LocationMarker != null && mLocationMarker != null) {
            mH5LocationMarker.marker = marker;
            // A null setting restores the default 30dp icon and clears title, snippet, object and
            // info window.
            if (mH5LocationMarker.marker == null) {
                int w = DimensionUtil.dip2px(context, 30);
                int h = DimensionUtil.dip2px(context, 30);
                Bitmap bmp = H5MapUtils.resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
                        ResourceIds.drawable.location), w, h);

                mLocationMarker.setFlat(true);
                mLocationMarker.setIcon(RVBitmapDescriptorFactory.fromBitmap(mLocationMarker, bmp));
                mLocationMarker.setTitle(null);
                mLocationMarker.setSnippet(null);
                mLocationMarker.setObject(null);
                mLocationMarker.hideInfoWindow();
                return;
            }
            // Coordinates supplied by the page are overwritten with -1 and the fixed point with
            // null before markerController applies the rest.
            mH5LocationMarker.marker.latitude = -1;
            mH5LocationMarker.marker.longitude = -1;
            mH5LocationMarker.marker.fixedPoint = null;
            // A rotate setting makes the marker non-flat and resets its angle to 0.
            if (mH5LocationMarker.marker.rotate != null) {
                mLocationMarker.setFlat(false);
                mH5LocationMarker.setRotateAngle(0);
            } else {
                mLocationMarker.setFlat(true);
            }
            mMapContainer.markerController.updateMarker(mH5LocationMarker);
        }
    }

    /**
     * Base hook: does nothing and returns false.
     */
    protected boolean doActive() {
        return false;
    }

    protected boolean doDeactivate() {
        return false;
    }

    /**
     * Returning false sends onRender and onWebViewResume down the paths without a client.
     */
    protected boolean hasLocationClient() {
        return false;
    }

    protected boolean doStartLocation() {
        return false;
    }

    protected boolean doStopLocation() {
        return false;
    }

    /**
     * True means authorization is pending or was just scheduled, so the caller must not open
     * location now; false means the caller may proceed.
     */
    protected boolean authLocation() {
        if (!mShowLocationAuthEnable) {
            return false;
        }
        if (!mMapContainer.configController.isMapAuthLocationEnabled()) {
            return false;
        }
        if (mAuthMapLocationSuccess) {
            return false;
        }
        if (mAuthMapLocationRunning.get()) {
            RVLogger.d("RVEmbedMapView", "authLocation is running");
            return true;
        }
        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "start authLocation");
        }
        try {
            mAuthMapLocationRunning.set(true);
            // The runnable checks again for destroy and visibility when it runs, since either may
            // change after scheduling.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        RVLogger.d("RVEmbedMapView", "run authLocation when destroyed");
                        return;
                    }
                    if (!mMapContainer.renderController.isShowing()) {
                        RVLogger.d("RVEmbedMapView", "run authLocation when hidden");
                        return;
                    }
                    try {
                        // The config chooses which bridge API does the authorization.
                        String apiName = mMapContainer.configController.isMapAuthLocationByLbs() ?
                                "getCurrentLocation" : "authMapLocation";
                        Page page = mMapContainer.getPage();
                        final NativeCallContext context = new NativeCallContext.Builder()
                                .node(page)
                                .name(apiName)
                                .params(new JSONObject())
                                .id(String.valueOf(NativeCallContext.generateUniqueId()))
                                .build();
                        SendToNativeCallback callback = new SendToNativeCallback() {

                            @Override
                            public void onCallback(JSONObject result, boolean isKeepCallback) {
                                // The flag is cleared first, so any callback, even after destroy,
                                // allows a later attempt.
                                mAuthMapLocationRunning.set(false);
                                if (mMapContainer.debuggable) {
                                    RVLogger.d("RVEmbedMapView", "authLocation: " + result);
                                }
                                if (mDestroyed) {
                                    RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess when destroyed");
                                    return;
                                }
                                if (!mMapContainer.renderController.isShowing()) {
                                    RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess when hidden");
                                    return;
                                }
                                // A missing error key reads as 0 and counts as success; only 5,
                                // 2001 and 2002 count as failure.
                                int errorCode = JSONUtils.getInt(result, "error", 0);
                                if (errorCode == 5 || errorCode == 2001 || errorCode == ERROR_CODE_SILENT_DENY) {
                                    RVLogger.d("RVEmbedMapView", "authLocation failed");
                                    // The result is handled on the main thread because the
                                    // handlers touch the map marker.
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationFailed();
                                        }
                                    });
                                } else {
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationSuccess();
                                        }
                                    });
                                }
                            }
                        };
                        new DefaultApiContext(page, context.getPluginId()).callBridgeApi(context, callback, true);
                    } catch (Throwable e) {
                        RVLogger.e("RVEmbedMapView", e);
                        // A failed bridge call clears the flag so that authorization can be tried
                        // again.
                        mAuthMapLocationRunning.set(false);
                    }
                }
            };
            // Scheduled on the main thread with a delay of 16; returning true makes the caller
            // wait for the result.
            ExecutorUtils.runOnMain(runnable, 16L);
            return true;
        } catch (Throwable e) {
            RVLogger.e("RVEmbedMapView", e);
            // If scheduling throws, the flag is cleared and false is returned, so the caller opens
            // location directly.
            mAuthMapLocationRunning.set(false);
        }
        return false;
    }

    protected void onAuthLocationSuccess() {
        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess");
        }
        mAuthMapLocationSuccess = true;
        // A cached fix with no client is redrawn; otherwise location opens anew.
        if (!hasLocationClient() && null != mLocation) {
            if (mNeedStartLocationOnceAfterAuth) {
                mNeedStartLocationOnceAfterAuth = false;
                if (!hasLocationClient()) {
                    setLocation();
                } else {
                    doStartLocation();
                }
            } else {
                setLocation();
            }
        } else {
            openLocation();
        }
    }

    protected void onAuthLocationFailed() {
        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "onAuthLocationFailed");
        }
        try {
            // Failure tears down the listener, sensors and marker; any exception is logged rather
            // than passed on.
            deactivate();
        } catch (Throwable throwable) {
            RVLogger.e("RVEmbedMapView", throwable);
        }
    }
}
