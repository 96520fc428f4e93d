/*
 * Fixed MapSDKContext whose SDK is chosen at construction and never changed by its own methods,
 * defaulting to AMap3D.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

public class RVMapSDKContext implements MapSDKContext {

    protected MapSDK mMapSDK;

    public RVMapSDKContext() {
        this.mMapSDK = MapSDK.AMap3D;
    }

    /**
     * Copies another context's SDK; a null context falls back to AMap3D.
     */
    public RVMapSDKContext(MapSDKContext context) {
        this.mMapSDK = context != null ? context.getMapSDK() : MapSDK.AMap3D;
    }

    public RVMapSDKContext(boolean is2dSdk) {
        this.mMapSDK = is2dSdk ? MapSDK.AMap2D : MapSDK.AMap3D;
    }

    /**
     * Stores sdk as given; with null, every is*MapSdk query returns false.
     */
    public RVMapSDKContext(MapSDK sdk) {
        this.mMapSDK = sdk;
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    @Override
    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    @Override
    public boolean isBaiduMapSdk() {
        return mMapSDK == MapSDK.Baidu;
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }
}
