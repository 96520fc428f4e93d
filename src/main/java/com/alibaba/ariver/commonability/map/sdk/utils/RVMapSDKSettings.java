/*
 * Process-wide holder, shared through INSTANCE, for the chosen map SDK plus two cached capability
 * checks. The current SDK stays null until set, and null makes RVMapSDKUtils.getCurrentSDK probe
 * the classpath instead.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;

public class RVMapSDKSettings {
    public static final String CLASS_MAP_BOX = "com.autonavi.mapboxsdk.Mapbox";
    private MapSDKContext.MapSDK mCurrentSDK;
    /**
     * Tri-state caches: -1 not yet checked, 1 yes, 0 no; once resolved, the check is not repeated.
     */
    private int mWebMapSDKEnabled = -1;
    private int mMapBoxExists = -1;

    public static RVMapSDKSettings INSTANCE = new RVMapSDKSettings();

    private RVMapSDKSettings() {

    }

    public MapSDKContext.MapSDK getCurrentSDK() {
        return mCurrentSDK;
    }

    public void setCurrentSDK(MapSDKContext.MapSDK mapSDK) {
        this.mCurrentSDK = mapSDK;
    }

    public void clearCurrentSDK(){
        this.mCurrentSDK = null;
    }

    public boolean isWebSdkEnabled() {
        if (mWebMapSDKEnabled == -1) {
            try {
                mWebMapSDKEnabled = RVMapConfigUtils.getConfigBooleanOfIntString(
                        "ta_map_web_sdk_enable", false) ? 1 : 0;
            } catch (Throwable t) {
                mWebMapSDKEnabled = 0;
            }
        }
        return mWebMapSDKEnabled == 1;
    }

    /**
     * 判断是否是集成了MapBox SDK
     */
    public boolean isMapBoxExists() {
        if (mMapBoxExists != -1) {
            return mMapBoxExists == 1;
        }
        // Presence depends on whether the class can be loaded; any Throwable, including linkage
        // errors, counts as absent.
        try {
            Class.forName(CLASS_MAP_BOX);
            mMapBoxExists = 1;
        } catch (Throwable t) {
            mMapBoxExists = 0;
        }
        return mMapBoxExists == 1;
    }
}
