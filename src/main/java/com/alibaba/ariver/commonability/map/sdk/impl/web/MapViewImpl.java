/*
 * Wraps a WebMapView as an IMapView: each constructor builds the SDK view from the same arguments
 * and hands it to RVMapSDKNode, and the view-group methods forward to that view. getMap lazily
 * wraps the view's WebMap in an AMapImpl and keeps it in mMap. Only onCreate and onDestroy reach
 * the SDK view; onPause, onResume and onSaveInstanceState do nothing here.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.WebMapView;

public class MapViewImpl extends RVMapSDKNode<WebMapView> implements IMapView<WebMapView> {
    private static final String TAG = MapViewImpl.class.getSimpleName();

    ////////////////// begin init //////////////////
    public MapViewImpl(Context context, IAMapOptions aMapOptions) {
        super(new WebMapView(context));
        // The options are only checked for null and logged; none of their settings reach the
        // WebMapView.
        if(aMapOptions == null) {
            RVLogger.w(TAG, "options is null");
        }
    }

    public MapViewImpl(Context context){
        super(new WebMapView(context));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet){
        super(new WebMapView(context, attributeSet));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(new WebMapView(context, attributeSet, defStyleAttr));
    }
    ////////////////// end init //////////////////

    protected IAMap mMap;
    @Override
    public IAMap getMap() {
        // Created once from mSDKNode.getMap(); later calls return the same AMapImpl, and a null
        // map still gets wrapped, leaving AMapImpl to turn its calls into no-ops.
        if(mMap == null) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    //////////////////////////// 生命周期 begin ////////////////////////////
    @Override
    public void onCreate(Bundle bundle) {
        mSDKNode.onCreate(bundle);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        mSDKNode.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }
    //////////////////////////// 生命周期 end ////////////////////////////

    @Override
    public int getChildCount() {
        return  mSDKNode.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        mSDKNode.addView(view, layoutParams);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }

    @Override
    public View getMapView() {
        // Returns the WebMapView itself, the object to place in a layout, not a wrapper.
        return mSDKNode;
    }

    @Override
    public void loadWorldVectorMap(boolean enabled) {
    }
}
