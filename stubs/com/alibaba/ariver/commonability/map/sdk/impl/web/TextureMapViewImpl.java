// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.TextureMapViewImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxTextureMapViewInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.alipay.mobile.map.web.WebMapOptions;
import com.alipay.mobile.map.web.WebMapView;

/**
 * 适配 高德3D SDK 的 WebMapView 接口实现类
 */
public class TextureMapViewImpl extends WebMapSDKNode<WebMapView> implements ITextureMapView<WebMapView> {

    protected IAMap mMap;

    /**
     * Same as MapViewImpl but backed by WebMapView; options must not be null.
     */
    public TextureMapViewImpl(Context context, IAMapOptions<WebMapOptions> options) {
        super(new WebMapView(context, options.getSDKNode()));
    }

    public TextureMapViewImpl(Context context) {
        super(new WebMapView(context));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs) {
        super(new WebMapView(context, attrs));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(new WebMapView(context, attrs, defStyle));
    }

    @Override
    public IAMap getMap() {
        // Built on first request and reused afterwards, so later calls return the cached wrapper.
        if (mMap == null) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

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
     * Returns the underlying SDK WebMapView for placing in a layout.
     */
    @Override
    public View getMapView() {
        return mSDKNode;
    }

    /**
     * Skipped when the MapBox factory or its texture invoker is absent; exceptions from the
     * invoker are not caught here.
     */
    @Override
    public void loadWorldVectorMap(boolean show) {
        IMapBoxSDKFactory mapBoxSDKFactory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if (mapBoxSDKFactory != null) {
            IMapBoxTextureMapViewInvoker textureMapViewInvoker = mapBoxSDKFactory.getTextureMapViewInvoker();
            if (textureMapViewInvoker != null) {
                textureMapViewInvoker.loadWorldVectorMap(this, show);
            }
        }
    }
}
