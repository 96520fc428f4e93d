// Stand-in for com.baidu.mapapi.map.TextureMapView of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding a map, drawn on a texture. */
public class TextureMapView extends FrameLayout {
    private final BaiduMap mMap;
    private boolean mZoomControlsShown = true;

    public TextureMapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        mMap = new BaiduMap(this, options);
        if (options != null) {
            mZoomControlsShown = options.mZoomControlsEnabled;
        }
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMap = new BaiduMap(this, null);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return mZoomControlsShown;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.clear();
    }
}
