/*
 * Adapts the Baidu location SDK to LocationClient: startLocation sets a one-shot option from
 * requestType and isHighAccuracy, registers a listener and starts the client. Each received
 * BDLocation is converted to a MapLocation and passed to the inherited listener.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

public class BaiduLocationClientImpl extends LocationClient {

    private com.baidu.location.LocationClient client;
    private BDLocationListener locationListener;

    public BaiduLocationClientImpl(Context context) {
        client = new com.baidu.location.LocationClient(context);
        
    }

    @Override
    public void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOnceLocation(true);
        option.setIsNeedAddress(requestType > 0);
        option.setLocationMode(isHighAccuracy ? LocationClientOption.LocationMode.Hight_Accuracy
                : LocationClientOption.LocationMode.Battery_Saving);
        client.setLocOption(option);
        // A new listener is registered on every start; only the latest is kept in the field, and
        // that is the one stopLocation unregisters.
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (locationChangeListener != null) {
                    locationChangeListener.onLocationChange(convert(bdLocation));
                }
            }
        };
        client.registerLocationListener(locationListener);
        client.start();
    }

    @Override
    public void stopLocation() {
        if (client != null) {
            client.stop();
            if (locationListener != null) {
              client.unRegisterLocationListener(locationListener);
            }
        }
    }

    public static MapLocation convert(BDLocation bdLocation) {
        MapLocation mapLocation = new MapLocation();

        // GPS and network fixes count as success and map to error code 0; any other location type
        // is passed through as the error code, so the bridge treats it as a failure.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
        ) {
            mapLocation.setErrorCode(0);
        } else {
            mapLocation.setErrorCode(bdLocation.getLocType());
        }
        mapLocation.setErrorInfo(bdLocation.getLocTypeDescription());
        // Accuracy is taken from the reported radius.
        mapLocation.setAccuracy(bdLocation.getRadius());
        mapLocation.setAdCode(bdLocation.getAdCode());
        mapLocation.setDistrict(bdLocation.getDistrict());
        mapLocation.setCity(bdLocation.getCity());
        mapLocation.setCityCode(bdLocation.getCityCode());
        mapLocation.setLongitude(bdLocation.getLongitude());
        mapLocation.setLatitude(bdLocation.getLatitude());
        mapLocation.setCountry(bdLocation.getCountry());
        mapLocation.setCountryCode(bdLocation.getCountryCode());
        mapLocation.setProvince(bdLocation.getProvince());
        mapLocation.setStreet(bdLocation.getStreet());
        mapLocation.setStreetNum(bdLocation.getStreetNumber());
        return mapLocation;
    }
}
