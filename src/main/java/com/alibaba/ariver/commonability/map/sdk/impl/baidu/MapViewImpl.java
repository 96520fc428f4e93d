/*
 * Adapts a Baidu MapView to the shared IMapView interface. The constructors mirror Android's view
 * constructors, plus one that takes shared options and passes their Baidu BaiduMapOptions to the
 * MapView. Lifecycle calls from the host are forwarded to the MapView, with errors logged rather
 * than thrown. getMap wraps the MapView's BaiduMap once and returns that same wrapper afterwards.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;

public class MapViewImpl extends BaiduMapSDKNode<MapView> implements IMapView<MapView> {
    private static final String TAG = "BaiduMapViewImpl";

    /**
     * Kept because Baidu's MapView.onCreate takes a Context as well as the saved state.
     */
    private Context mContext;
    /**
     * Guards onDestroy so that the MapView is destroyed at most once, even when the host calls it
     * repeatedly.
     */
    private boolean mHasDestroyed;

    /**
     * Cached wrapper around the MapView's BaiduMap, created by getMap on its first call.
     */
    protected IAMap<BaiduMap> mMap;


    public MapViewImpl(Context context) {
        super(new MapView(context));
        mContext = context;
    }

    public MapViewImpl(Context context, AttributeSet attributeSet) {
        super(new MapView(context, attributeSet));
        mContext = context;
    }

    public MapViewImpl(Context context, AttributeSet attributeSet, int defStyle) {
        super(new MapView(context, attributeSet, defStyle));
        mContext = context;
    }


    public MapViewImpl(Context context, IAMapOptions<BaiduMapOptions> options) {
        // options must be non-null, because its Baidu options node is read here straight away and
        // given to the MapView.
        super(new MapView(context, options.getSDKNode()));
        mContext = context;
    }

    @Override
    public void loadWorldVectorMap(boolean enabled) {}

    @Override
    public IAMap getMap() {
        if(mMap == null){
            mMap = new BaiduMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // Errors are logged and swallowed so that a map failure does not break the host's
            // lifecycle; the lifecycle methods below do the same.
            mSDKNode.onCreate(mContext, bundle);
        }catch (Throwable t){
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onResume() {
        try {
            mSDKNode.onResume();
        }catch (Throwable t){
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onPause() {
        try {
            mSDKNode.onPause();
        }catch (Throwable t){
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            mSDKNode.onSaveInstanceState(bundle);
        }catch (Throwable t){
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if(!mHasDestroyed){
                // The flag is set before the SDK call, so a destroy that throws is logged and not
                // retried on later calls.
                mHasDestroyed = true;
                mSDKNode.onDestroy();
            }

        }catch (Throwable t){
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // The child-view methods are not wrapped in try/catch, so SDK exceptions reach the caller.
        mSDKNode.addView(view, params);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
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
    public View getMapView() {
        // MapView is a ViewGroup, which the child-view calls above already depend on, so this cast
        // succeeds.
        return (View) mSDKNode;
    }
}
