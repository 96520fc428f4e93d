/*
 * Drives the Baidu LocationClient for the embedded map and draws the user's position through
 * BaiduMap's my-location layer. doActive builds and starts the client once; the listener stops the
 * client after each non-null fix and forwards it via onLocationChange, and doStartLocation
 * restarts it for the next fix. setLocation renders mLocation, creates the location marker once,
 * caches the fix, and posts it to the server once per controller when the config allows.
 * doDeactivate stops and discards the client, so the next doActive builds a new one.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.location.Location;

import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;
import com.alibaba.ariver.commonability.map.app.core.StorageCache;
import com.alibaba.ariver.commonability.map.app.storage.MapStorageClient;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;

public class BaiduMapLocationController extends LocationController {

    /**
     * Non-null from the first doActive until doDeactivate; hasLocationClient reports exactly this.
     */
    protected LocationClient mLocationClient;

    protected LocationClientOption mLocationOption;

    public BaiduMapLocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    protected boolean doActive() {
        RVLogger.d("map-debug","BaiduMapLocationController doActive()");
        // The call that creates and starts the client returns false; later calls return true and
        // leave the client alone.
        if (mLocationClient == null) {
            RVLogger.d("map-debug","BaiduMapLocationController 初始化定位信息");
            mLocationClient = new LocationClient(mMapContainer.getContext());
            mLocationOption = new LocationClientOption();
            mLocationOption.setOpenGps(true); // 打开GPS
            // "bd09ll" makes the SDK report coordinates already in Baidu's datum, so, unlike the
            // Android controller, no conversion is applied later.
            mLocationOption.setCoorType("bd09ll"); // 设置坐标系
            mLocationOption.setScanSpan(1000); // 设置定位间隔
            mLocationClient.setLocOption(mLocationOption);
            MyLocationListener myLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myLocationListener);
            RVLogger.d("map-debug","BaiduMapLocationController 开始定位");
            mLocationClient.start();
            return false;
        }else {
            RVLogger.d("map-debug","BaiduMapLocationController 已经做过定位，正在定位");
        }
        return true;
    }

    @Override
    protected boolean doDeactivate() {
        if (null != mLocationClient) {
            mLocationClient.stop();
            // Also turns off the map's my-location layer, so the last drawn position disappears.
            mMapContainer.getMap().setMyLocationEnabled(false);
        }
        // Clearing the field makes the next doActive create, configure and start a fresh client.
        mLocationClient = null;
        return false;
    }

    @Override
    protected boolean hasLocationClient() {
        return mLocationClient != null;
    }


    @Override
    protected boolean doStartLocation() {
        if (null != mLocationClient) {
            mLocationClient.start();
            return true;
        }
        return false;
    }

    @Override
    protected boolean doStopLocation() {
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        // Returns false whether or not a client was stopped, unlike doStartLocation.
        return false;
    }


    /**
     * 定位成功后更新UI。
     */
    @Override
    protected void setLocation() {
        if (mLocation == null) {
            return;
        }
        // mOpenLocationTime is a start timestamp in ms; for example, opened at 10000 with a fix at
        // 12500 reports 2500. It is reset to 0 so only the first fix after opening is reported.
        if (mOpenLocationTime != 0) {
            long openLocationTime = mOpenLocationTime;
            mOpenLocationTime = 0;
            long currentTime = System.currentTimeMillis();
            mMapContainer.reportController.reportLocationTime(currentTime - openLocationTime);
        }
        RVLogger.d("RVEmbedMapView", "setLocation");
        RVAMap aMap = mMapContainer.getMap();
        if (aMap == null) {
            return;
        }
        // getSDKNode is called twice to unwrap RVAMap first to BaiduMapImpl and then to the native
        // BaiduMap.
        MyLocationData locData = new MyLocationData.Builder().latitude(mLocation.getLatitude()).longitude((mLocation.getLongitude())).build();
        ((BaiduMap)aMap.getSDKNode().getSDKNode()).setMyLocationData(locData);

        // The marker is created once per controller; later fixes only move it.
        if (mLocationMarker == null) {
            if (mMapContainer.getContext() == null) {
                return;
            }
            // Heading is not drawn by rotating a marker icon: this override rewrites the
            // my-location data with a direction at the current fix.
            mLocationMarker = new RVMarker(new MarkerImpl(null, (BaiduMapImpl)aMap.getSDKNode()) {
                @Override public void setRotateAngle(float rotateAngle) {
                    if (mLocation == null) {
                        return;
                    }
                    if (aMap.getSDKNode() == null) {
                        return;
                    }
                    // Converts the rotation into a direction, e.g. rotateAngle 90 gives 270, 450
                    // also gives 270, and 0 gives 360.
                    MyLocationData locData1 = new MyLocationData.Builder().direction(360 - rotateAngle % 360)
                            .latitude(mLocation.getLatitude()).longitude((mLocation.getLongitude())).build();
                    ((BaiduMap) aMap.getSDKNode().getSDKNode()).setMyLocationData(locData1);
                }
            });
            mH5LocationMarker = new H5MapMarker(null, mLocationMarker);
            RVLogger.d("RVEmbedMapView", "add locationMarker");
        } else {
            mLocationMarker.setPosition(new RVLatLng(aMap, mLocation.getLatitude(), mLocation.getLongitude()));
        }
        // Hands the marker wrapper to the sensor helper so orientation changes can reach
        // setRotateAngle above.
        if (mSensorEventHelper != null && mLocationMarker != null) {
            mSensorEventHelper.setCurrentMarker(mH5LocationMarker);
        }
        // Every rendered fix overwrites the cached location, whether or not it is posted below.
        StorageCache.INSTANCE.putLocation(mLocation);
        // Posted at most once per controller, and only when the config enables saved-location
        // rendering; the point's x holds longitude and y holds latitude.
        if (!mHasPostLocationToServer && mMapContainer.configController.isRenderSavedLocation()) {
            mHasPostLocationToServer = true;
            RVDPoint point = new RVDPoint();
            point.x = mLocation.getLongitude();
            point.y = mLocation.getLatitude();
            MapStorageClient.INSTANCE.postLocation(mMapContainer.getPage(), point);
        }
    }


    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            if(location!=null){
                RVLogger.d("map-debug","接收到定位信息，longitude:"+location.getLongitude()+",latitude:"+location.getLatitude());
                // Stopping after each fix turns the 1000 ms scan span into single-shot updates
                // until doStartLocation restarts the client.
                doStopLocation();
            }
            // Non-null fixes carry status "success"; a null fix is forwarded as null.
            onLocationChange(location != null ? new H5MapLocation(convertLocation(location), 0, "success") : null);
        }
    }

    /**
     * Copies only latitude, longitude, altitude and speed into a Location with an empty provider
     * name; accuracy, bearing and time keep their Location defaults.
     */
    public Location convertLocation(BDLocation bdLocation){
        Location location = new Location("");
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setAltitude(bdLocation.getAltitude());
        location.setSpeed(bdLocation.getSpeed());
        return location;
    }

}
