/*
 * Adapts the AMap location SDK to LocationClient: startLocation turns the inherited requestType
 * and isHighAccuracy settings into a one-shot AMap request. Each fix is converted to a MapLocation
 * and handed to the inherited listener.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationClientImpl extends LocationClient {

    private AMapLocationClient client;
    
    public AMapLocationClientImpl(Context context) {
        try {
            client = new AMapLocationClient(context);
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception from the SDK constructor leave this constructor
            // unwrapped; the leading throw only tells the compiler this path ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void startLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Options are rebuilt on every start, so settings changed between calls take effect;
        // once-location asks the SDK for a single fix, which may come from its cache, and address
        // fields are requested only when requestType is 1 or more.
        option.setLocationCacheEnable(true);
        option.setOnceLocation(true);
        option.setNeedAddress(requestType > 0);
        option.setLocationMode(isHighAccuracy ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (locationChangeListener != null) {
                    locationChangeListener.onLocationChange(convert(aMapLocation));
                }
            }
        });
        client.startLocation();
    }

    @Override
    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
            // Clearing the listener detaches the anonymous listener that startLocation installed.
            client.setLocationListener(null);
        }
    }

    public static MapLocation convert(AMapLocation aMapLocation) {
        MapLocation mapLocation = new MapLocation();
        mapLocation.setErrorCode(aMapLocation.getErrorCode());
        mapLocation.setErrorInfo(aMapLocation.getErrorInfo());
        mapLocation.setAccuracy(aMapLocation.getAccuracy());
        mapLocation.setAdCode(aMapLocation.getAdCode());
        mapLocation.setDistrict(aMapLocation.getDistrict());
        mapLocation.setCity(aMapLocation.getCity());
        mapLocation.setCityCode(aMapLocation.getCityCode());
        mapLocation.setLongitude(aMapLocation.getLongitude());
        mapLocation.setLatitude(aMapLocation.getLatitude());
        mapLocation.setCountry(aMapLocation.getCountry());
        // The country code is a fixed value rather than read from the AMap result, so every
        // converted location reports the same code.
        mapLocation.setCountryCode("156");
        mapLocation.setProvince(aMapLocation.getProvince());
        mapLocation.setStreet(aMapLocation.getStreet());
        mapLocation.setStreetNum(aMapLocation.getStreetNum());
        return mapLocation;
    }

    // Rethrows a checked exception from the SDK without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check happens and the original Throwable
        // is thrown unchanged.
        throw (T) thrown;
    }
}
