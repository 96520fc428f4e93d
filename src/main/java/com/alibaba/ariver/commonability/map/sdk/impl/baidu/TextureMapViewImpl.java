/*
 * Wraps an SDK TextureMapView, built by one of four constructors that mirror the view's own, and
 * forwards the host's lifecycle calls and child-view operations to it. The context given at
 * construction is kept because the SDK's onCreate needs it together with the saved-state Bundle.
 * getMap builds one BaiduMapImpl around the view's map on first use and caches it. A flag guards
 * destruction so the SDK view receives onDestroy at most once.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.TextureMapView;

public class TextureMapViewImpl extends BaiduMapSDKNode<TextureMapView> implements ITextureMapView<TextureMapView> {
    protected Context mContext;
    protected IAMap mMap;
    /**
     * Set once the SDK view has been destroyed; stops any later onDestroy from reaching it.
     */
    private boolean mHasDestroyed;

    public TextureMapViewImpl(Context context, IAMapOptions<BaiduMapOptions> options) {
        super(new TextureMapView(context, options.getSDKNode()));
        mContext = context;
    }

    public TextureMapViewImpl(Context context) {
        super(new TextureMapView(context));
        mContext = context;
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs) {
        super(new TextureMapView(context, attrs));
        mContext = context;
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new TextureMapView(context, attrs, defStyleAttr));
        mContext = context;
    }

    @Override
    public IAMap getMap() {
        if (mMap == null) {
            mMap = new BaiduMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public void onCreate(Bundle bundle) {
        mSDKNode.onCreate(mContext, bundle);
    }

    @Override
    public void onResume() {
        mSDKNode.onResume();
        // Zoom controls are hidden again on every resume, after the SDK's own onResume has run.
        mSDKNode.showZoomControls(false);
    }

    @Override
    public void onPause() {
        mSDKNode.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        mSDKNode.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        checkDestroy();
    }

    private void checkDestroy() {
        // A repeated onDestroy from the host is ignored. The flag is set before the SDK call, so
        // the guard still holds if that call throws.
        if (mHasDestroyed == false) {
            mHasDestroyed = true;
            mSDKNode.onDestroy();
        }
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
    public void addView(View child, ViewGroup.LayoutParams params) {
        mSDKNode.addView(child, params);
    }

    @Override
    public void removeView(View child) {
        mSDKNode.removeView(child);
    }

    @Override
    public View getMapView() {
        return mSDKNode;
    }

    @Override
    public void loadWorldVectorMap(boolean flag) {

    }
}
