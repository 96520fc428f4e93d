package com.cytavel.mapbundle;

import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Receives the address of a once-location made by
 * {@link LocationManager#getOnceLocationWithAddress}.
 */
public interface RegeocodeCallback {

    void onRegeocodeResult(RegeocodeResult result);
}
