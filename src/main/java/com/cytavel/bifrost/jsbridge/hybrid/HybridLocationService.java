/*
 * Bridge service registered as location. It answers script calls with the location permission
 * state and with city details from the shared LocationManager. getCityInfo replies at once when a
 * current location is cached; otherwise it asks for a one-time fix and replies from the callback.
 * Either way the payload comes from getCityJson, which reads the manager's fields. Every reply
 * uses the call's callback id, and any exception becomes a failure reply plus a trace.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONObject;

/**
 * Description: 直接返回定位信息
 */
@Deprecated
@HybridService(name = "location")
public class HybridLocationService extends BaseHybridService {


    @HybridMethod
    public void isLocationPermissionGranted(JsCallProto jsCallProto) {
        try {
            Activity context = getActivity();
            JSONObject resultObj = new JSONObject();
            // Only coarse location permission is checked. The reply has the shape {isGranted: true
            // or false}.
            resultObj.put("isGranted", AndPermission.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION"));
            getJsCallbackHandler().callbackOk(resultObj, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:isLocationPermissionGranted");
        }
    }

    @HybridMethod
    public void getCityInfo(final JsCallProto jsCallProto) {
        try {
            // A cached location lets the reply go out synchronously. With none, the reply is sent
            // later from the location callback, or as a failure if locating fails.
            if (LocationManager.getInstance().getCurrentLocation() != null) {
                getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
            } else {
                LocationManager.getInstance().getOnceLocation(getActivity(), new LocationCallback() {
                    @Override
                    public void onLocationSuccess(AMapLocation data) {
                        // The data argument is unused. The reply is built from what
                        // LocationManager reports once the fix arrives.
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int code, String error) {
                        getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getCityInfo");
        }

    }

    /**
     * Builds {cityCode, cityName, adCode, lat, lng, district, street, streetNumber} from the
     * manager. If any lookup or put throws, it traces the error and returns null.
     */
    private JSONObject getCityJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cityCode", LocationManager.getInstance().getCityCode2());
            jsonObject.put("cityName", LocationManager.getInstance().getCity());
            jsonObject.put("adCode", LocationManager.getInstance().getAdCode2());
            jsonObject.put("lat", LocationManager.getInstance().getLatLng().latitude);
            jsonObject.put("lng", LocationManager.getInstance().getLatLng().longitude);
            jsonObject.put("district", LocationManager.getInstance().getDistrict());
            jsonObject.put("street", LocationManager.getInstance().getStreet());
            jsonObject.put("streetNumber", LocationManager.getInstance().getStreetNumber());
            return jsonObject;
        } catch (Exception e) {
            traceException(e,"HybridMethod:getCityInfo");
        }
        return null;
    }

}
