/*
 * Names which map SDK backs a component: the enum lists five choices, with one query for each and
 * a getter.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

public interface MapSDKContext {
    public static enum MapSDK {
        AMap2D,
        AMap3D,
        WebMap,
        Google,
        Baidu
    }

    boolean is2dMapSdk();

    boolean is3dMapSdk();

    boolean isWebMapSdk();

    boolean isGoogleMapSdk();

    boolean isBaiduMapSdk();

    MapSDK getMapSDK();
}
