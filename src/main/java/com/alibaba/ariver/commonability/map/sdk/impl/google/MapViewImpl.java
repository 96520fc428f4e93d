/*
 * Wraps a Google MapView as a generic map view, forwards view-tree calls and activity lifecycle
 * events to it, and hands out a map object. The map wrapper is returned at once and receives the
 * GoogleMap later from the asynchronous ready callback. Lifecycle calls catch and log any
 * Throwable from the SDK, while child-view calls let exceptions through. The host has to forward
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy, as it would for a plain MapView.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IAsyncAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapViewImpl extends GoogleMapSDKNode<MapView> implements IMapView<MapView> {

    private static final String TAG = "MapViewImpl";

    /**
     * Created on the first getMap call and reused after it, so the ready callback is registered
     * only once per view.
     */
    protected IAsyncAMap<GoogleMap> mMap;

    public MapViewImpl(Context context, IAMapOptions<GoogleMapOptions> options) {
        // options must not be null, because its Google options node is read here and passed to the
        // MapView.
        super(new MapView(context, options.getSDKNode()));
    }

    public MapViewImpl(Context context) {
        super(new MapView(context));
    }

    public MapViewImpl(Context context, AttributeSet attrs) {
        super(new MapView(context, attrs));
    }

    public MapViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new MapView(context, attrs, defStyleAttr));
    }

    @Override
    public IAMap getMap() {
        if(mMap == null){
            // The wrapper is returned before the map is ready, so until onMapReady runs it holds
            // no GoogleMap.
            mMap = new GoogleMapImpl(null);
            mSDKNode.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Delivers the Google map to the wrapper created above; getMap never reassigns
                    // the field after the first call, so the callback always reaches that same
                    // wrapper.
                    mMap.onMapReady(googleMap);
                }
            });
        }
        return mMap;
    }

    @Override
    public View getMapView() {
        // MapView is an Android view, so this cast always succeeds.
        return (View) mSDKNode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Logging instead of rethrowing keeps an SDK failure from escaping the host's
            // lifecycle callback.
            mSDKNode.onCreate(savedInstanceState);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void onResume() {
        try {
            mSDKNode.onResume();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void onPause() {
        try {
            mSDKNode.onPause();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            mSDKNode.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void onDestroy() {
        try {
            mSDKNode.onDestroy();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void loadWorldVectorMap(boolean load) {

    }

    @Override
    public int getChildCount() {
        // Unlike the lifecycle methods, these calls have no try block, so SDK exceptions reach the
        // caller.
        return mSDKNode.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        mSDKNode.addView(child, params);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }
}
