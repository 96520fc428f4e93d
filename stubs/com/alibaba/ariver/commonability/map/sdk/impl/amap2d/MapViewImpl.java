// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.MapViewImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;

/**
 * 适配 高德3D SDK 的 MapView 接口实现类
 */
public class MapViewImpl extends AMap2DSDKNode<MapView> implements IMapView<MapView> {

    protected IAMap mMap;

    /**
     * Wraps a new MapView built from the SDK options held by the given wrapper; options must not
     * be null.
     */
    public MapViewImpl(Context context, IAMapOptions<AMapOptions> options) {
        super(new MapView(context, options.getSDKNode()));
    }

    public MapViewImpl(Context context) {
        super(new MapView(context));
    }

    public MapViewImpl(Context context, AttributeSet attrs) {
        super(new MapView(context, attrs));
    }

    public MapViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(new MapView(context, attrs, defStyle));
    }

    @Override
    public IAMap getMap() {
        // Lazily wraps the SDK map once and caches it, so every caller gets the same IAMap
        // instance.
        if (mMap == null) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    /**
     * Lifecycle calls are forwarded unchanged; the host must drive them in order for the SDK view
     * to work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSDKNode.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mSDKNode.onResume();
    }

    @Override
    public void onPause() {
        mSDKNode.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSDKNode.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mSDKNode.onDestroy();
    }

    @Override
    public int getChildCount() {
        return mSDKNode.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        mSDKNode.addView(child, layoutParams);
    }

    @Override
    public void removeView(View child) {
        mSDKNode.removeView(child);
    }

    /**
     * Returns the SDK view itself, which is what gets attached to a layout, not this wrapper.
     */
    @Override
    public View getMapView() {
        return mSDKNode;
    }

    /**
     * Does nothing unless both the MapBox factory and its view invoker are registered; the invoker
     * receives this wrapper, not the raw view.
     */
    @Override
    public void loadWorldVectorMap(boolean enable) {
        IMapBoxSDKFactory mapBoxSDKFactory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if (mapBoxSDKFactory != null) {
            IMapBoxMapViewInvoker mapViewInvoker = mapBoxSDKFactory.getMapViewInvoker();
            if (mapViewInvoker != null) {
                mapViewInvoker.loadWorldVectorMap(this, enable);
            }
        }
    }
}
