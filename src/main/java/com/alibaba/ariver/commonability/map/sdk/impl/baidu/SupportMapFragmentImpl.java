/*
 * Wraps an SDK SupportMapFragment, created either with default settings or from the SDK options
 * held in an IAMapOptions, and exposes its map as an engine-neutral IAMap.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.SupportMapFragment;

public class SupportMapFragmentImpl extends GoogleMapSDKNode<SupportMapFragment> implements ISupportMapFragment<SupportMapFragment> {
    protected IAMap<BaiduMap> mMap;

    public SupportMapFragmentImpl() {
        super(SupportMapFragment.newInstance());
    }

    public SupportMapFragmentImpl(IAMapOptions<BaiduMapOptions> options) {
        // options must be non-null, since its SDK node is read here and passed straight to the
        // fragment factory.
        super(SupportMapFragment.newInstance(options.getSDKNode()));
    }

    @Override
    public SupportMapFragment getSupportMapFragment() {
        return mSDKNode;
    }

    @Override
    public IAMap getMap() {
        // The adapter is built on the first call and cached, so later calls return the same IAMap
        // instance.
        if (mMap == null) {
            mMap = new BaiduMapImpl(mSDKNode.getBaiduMap());
        }
        return mMap;
    }
}
