/*
 * Connects the engine-neutral initializer interface to the map SDK's static SDKInitializer.
 * initialize passes the given context to SDKInitializer.initialize and logs any Exception instead
 * of rethrowing it, so a failed start-up does not reach the caller.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.SDKInitializer;

public class MapsInitializerImpl extends BaiduMapSDKNode<SDKInitializer> implements IMapsInitializer<SDKInitializer> {
    private static final String TAG = "MapsInitializerImpl";

    public MapsInitializerImpl() {
        // No SDK instance is wrapped because SDKInitializer is used only through its static
        // method, so the inherited node stays null.
        super((SDKInitializer) null);
    }

    @Override
    public void initialize(Context context) {
        try {
            SDKInitializer.initialize(context);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean download) {

    }

    @Override
    public void setExceptionLogger(IExceptionLogger exceptionLogger) {

    }

    @Override
    public void loadWorldVectorMap(boolean flag) {

    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {

    }

    @Override
    public void loadWorldGridMap(boolean flag) {

    }

    @Override
    public String getVersion() {
        return "7_5_4";
    }
}
