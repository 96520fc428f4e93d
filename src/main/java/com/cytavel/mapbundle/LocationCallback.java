package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/**
 * Result of one location request made through {@link LocationManager}: a fix, or the error code
 * and text the location client gave.
 */
public interface LocationCallback {

    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int code, String errorInfo);
}
