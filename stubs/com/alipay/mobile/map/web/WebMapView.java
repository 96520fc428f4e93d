// Stand-in for com.alipay.mobile.map.web.WebMapView of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding a map drawn by a web page (no page is loaded here). */
public class WebMapView extends FrameLayout {
    private final WebMapOptions mOptions;
    private WebMap mMap;

    public WebMapView(Context context) {
        this(context, (WebMapOptions) null);
    }

    public WebMapView(Context context, WebMapOptions options) {
        super(context);
        mOptions = options;
    }

    public WebMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOptions = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new WebMap(this, mOptions);
        }
    }

    public WebMap getMap() {
        onCreate(null);
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
