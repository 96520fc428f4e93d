/*
 * Owns a SupportMapFragment created here, either plain or built from options, and hands out one
 * map wrapper for it. The map loads asynchronously: getMap returns the wrapper at once, and the
 * fragment's ready callback later passes the real GoogleMap into it.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IAsyncAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * 描述：Google地图的SupportMapFragment类
 */
public class SupportMapFragmentImpl extends GoogleMapSDKNode<SupportMapFragment> implements ISupportMapFragment<SupportMapFragment> {
    /**
     * Cached wrapper; null until the first getMap call, and the same instance is returned after
     * that.
     */
    protected IAsyncAMap<GoogleMap> mMap;

    public SupportMapFragmentImpl() {
        super(SupportMapFragment.newInstance());
    }

    public SupportMapFragmentImpl(IAMapOptions<GoogleMapOptions> options) {
        // The options must be non-null, because their SDK node is read directly.
        super(SupportMapFragment.newInstance(options.getSDKNode()));
    }

    @Override
    public SupportMapFragment getSupportMapFragment() {
        return mSDKNode;
    }

    @Override
    public IAMap getMap() {
        if (mMap == null) {
            // The wrapper starts with no Google map, and the callback below supplies one via
            // onMapReady, so callers may receive it before the map exists.
            mMap = new GoogleMapImpl(null);
            mSDKNode.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap.onMapReady(googleMap);
                }
            });
        }
        return mMap;
    }
}
