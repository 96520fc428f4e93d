/*
 * Creates a map fragment through the current map SDK's factory and exposes the SDK fragment and
 * its map, wrapped as RVAMap. Before creating the fragment, it maps a web SDK choice to the
 * matching native SDK and runs map initialization for that SDK.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 显示地图的Fragment的封装。
 *
 */

public class RVSupportMapFragment<T> extends RVMapSDKNode<ISupportMapFragment<T>> {

    private static final String TAG = "RVSupportMapFragment";

    public RVSupportMapFragment() {
        this(null);
    }

    public RVSupportMapFragment(IAMapOptions iaMapOptions) {
        try {
            Context context = ProcessUtils.getContext();
            mMapSDK = RVMapSDKUtils.getCurrentSDK();
            // When the web SDK is current, the fragment uses AMap2D or AMap3D instead, chosen by
            // is2dMapSdk.
            if (isWebMapSdk()) {
                mMapSDK = RVMapSDKUtils.is2dMapSdk() ? MapSDKContext.MapSDK.AMap2D : MapSDKContext.MapSDK.AMap3D;
            }
            // Initialization runs before the factory creates the fragment, for both 2D and 3D;
            // other SDKs skip it.
            if (is2dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            } else  if (is3dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            }
            IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
            if (factory != null) {
                // Options, when given, are passed straight to the factory; otherwise the factory's
                // default fragment is created.
                mSDKNode = iaMapOptions != null ? factory.newSupportMapFragment(iaMapOptions) : factory.newSupportMapFragment();
            }
        } catch (Throwable th) {
            // Any failure is logged with its text only; if no node was assigned, the getters below
            // return null.
            RVLogger.e(TAG, "th=" + th);
        }
    }

    /**
     * 获取底层地图sdk的SupportMapFragment
     *
     * @return SupportMapFragment
     */
    public T getSupportMapFragment() {
        return mSDKNode != null ? mSDKNode.getSupportMapFragment() : null;
    }

    /**
     * 获取 {@link RVAMap RVAMap} 的实例。
     *
     * @return {@link RVAMap RVAMap}
     */
    public RVAMap getMap() {
        if (mSDKNode != null) {
            IAMap Map = mSDKNode.getMap();
            // Each call wraps the SDK map in a new RVAMap; null is returned when the fragment or
            // its map is missing.
            return Map != null ? new RVAMap(Map) : null;
        }
        return null;
    }

}
