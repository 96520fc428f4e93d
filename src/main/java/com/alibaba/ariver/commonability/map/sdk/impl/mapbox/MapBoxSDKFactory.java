/*
 * Hands out the three MapBox invoker objects behind IMapBoxSDKFactory. Each invoker is created the
 * first time it is asked for and then reused by this factory instance. Repeated calls therefore
 * return the same object for as long as the factory lives.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.mapbox;

import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxTextureMapViewInvoker;

/**
 * MapBox下的工厂实现类
 */
public class MapBoxSDKFactory implements IMapBoxSDKFactory {
    /**
     * Each field stays null until its getter runs; after that the getter returns the stored
     * instance instead of building a new one, with no locking around the null check.
     */
    private IMapBoxMapsInitializerInvoker mMapBoxMapsInitializerInvoker;
    private IMapBoxMapViewInvoker mMapBoxMapViewInvoker;
    private IMapBoxTextureMapViewInvoker mMapBoxTextureMapViewInvoker;

    @Override
    public IMapBoxMapsInitializerInvoker getMapsInitializerInvoker() {
        if (mMapBoxMapsInitializerInvoker == null) {
            mMapBoxMapsInitializerInvoker = new MapBoxMapsInitializerInvoker();
        }
        return mMapBoxMapsInitializerInvoker;
    }

    @Override
    public IMapBoxMapViewInvoker getMapViewInvoker() {
        if (mMapBoxMapViewInvoker == null) {
            mMapBoxMapViewInvoker = new MapBoxMapViewInvoker();
        }
        return mMapBoxMapViewInvoker;
    }

    @Override
    public IMapBoxTextureMapViewInvoker getTextureMapViewInvoker() {
        if (mMapBoxTextureMapViewInvoker == null) {
            mMapBoxTextureMapViewInvoker = new MapBoxTextureMapViewInvoker();
        }
        return mMapBoxTextureMapViewInvoker;
    }
}
