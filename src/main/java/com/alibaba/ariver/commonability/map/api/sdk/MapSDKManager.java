/*
 * Singleton that turns a map SDK choice into the factory that builds objects for that SDK. Each
 * factory is fetched from the shared proxy pool on demand, with one pool slot per SDK kind. A null
 * context, a null SDK value or an unlisted kind yields null, so callers must handle a missing
 * factory.
 */
package com.alibaba.ariver.commonability.map.api.sdk;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MapSDKManager {

    private static final String TAG = "MapSDKManager";

    public final static MapSDKManager INSTANCE = new MapSDKManager();

    private MapSDKManager() {
    }

    public IMapSDKFactory getFactoryByContext(MapSDKContext param) {
        if (param != null) {
            // The SDK choice is read from the context on every call, so a context whose SDK
            // changes resolves to a different factory.
            MapSDKContext.MapSDK sdk = param.getMapSDK();
            return getFactoryBySDK(sdk);
        }
        return null;
    }

    public IMapSDKFactory getFactoryBySDK(MapSDKContext.MapSDK sdk) {

        if (sdk == null) {
            return null;
        }

        IMapSDKFactory sdkFactory = null;
        switch (sdk) {
            case AMap3D:
                sdkFactory = MapSDKProxyPool.INSTANCE.aMap3DSDKFactory.get(true);
                break;
            case AMap2D:
                sdkFactory = MapSDKProxyPool.INSTANCE.aMap2DSDKFactory.get(true);
                break;
            case Google:
                sdkFactory = MapSDKProxyPool.INSTANCE.googleSDKFactory.get(true);
                break;
            case Baidu:
                sdkFactory = MapSDKProxyPool.INSTANCE.baiduSDKFactory.get(true);
                break;
            case WebMap:
                sdkFactory = MapSDKProxyPool.INSTANCE.webMapSDKFactory.get(true);
                break;
            // Reached only by an SDK kind without a case above; it logs and returns null.
            default:
                RVLogger.e(TAG, "map sdk factory is not found for default");
                break;

        }
        return sdkFactory;
    }
}
