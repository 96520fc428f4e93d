/*
 * Adapts the generic maps initializer to Google Maps, where initialization is a static call, so no
 * SDK node is wrapped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.MapsInitializer;

public class MapsInitializerImpl extends GoogleMapSDKNode<MapsInitializer> implements IMapsInitializer<MapsInitializer> {

    private static final String TAG = "MapsInitializerImpl";

    public MapsInitializerImpl() {
        // Null is passed because the Google initializer is used only through its static method.
        super(null);
    }

    @Override
    public void initialize(Context context) {
        try {
            // Exceptions from the static initializer are logged rather than rethrown, so the
            // caller is not told of a failure; Errors are not caught.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void loadWorldVectorMap(boolean load) {

    }

    @Override
    public void loadWorldGridMap(boolean load) {

    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean download) {

    }

    @Override
    public void setExceptionLogger(IExceptionLogger exceptionLogger) {

    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {

    }
}
