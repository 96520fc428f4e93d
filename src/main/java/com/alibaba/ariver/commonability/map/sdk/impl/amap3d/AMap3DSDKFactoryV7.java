/*
 * Supplies the V7 additions for the AMap 3D SDK. It builds fresh custom map style options on each
 * request, and holds one invoker per factory instance that is created on first use and reused
 * afterwards.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMapInvokerV7;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CustomMapStyleOptionsImpl;

public class AMap3DSDKFactoryV7 implements IAMap3DSDKFactoryV7 {

    /**
     * Stays null until getMapInvoker first runs, then keeps the same invoker for the life of this
     * factory.
     */
    private IAMapInvokerV7 mMapInvoker;

    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        return new CustomMapStyleOptionsImpl();
    }

    @Override
    public IAMapInvokerV7 getMapInvoker() {
        if (mMapInvoker == null) {
            mMapInvoker = new AMapInvokerV7();
        }
        return mMapInvoker;
    }
}
