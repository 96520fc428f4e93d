/*
 * Exposes location JSAPIs to mini programs. getCurrentLocation runs one LocationClient from
 * LocationClientFactory and answers with fields whose depth grows with requestType, openLocation
 * shows a point in H5MapActivity, and beehiveGetPOI sends a CHOOSE_LOCATION request through
 * ApiExecutor and maps the returned ChooseLocationResponseModel to JSON. The current client is
 * kept in a field so onFinalized can stop it.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire;
import com.alibaba.ariver.kernel.api.annotation.ParamRequired;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mpaas.mriver.jsapi.executor.ApiExecutor;
import com.mpaas.mriver.jsapi.executor.RequestModel;
import com.mpaas.mriver.jsapi.executor.RequestType;
import com.mpaas.mriver.jsapi.executor.ResponseCallback;
import com.mpaas.mriver.jsapi.executor.ResponseModel;
import com.mpaas.mriver.jsapi.map.H5MapActivity;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.ArrayList;

public class LocationBridgeExtension extends SimpleBridgeExtension {

    /**
     * Replaced on each getCurrentLocation call and set to null by onFinalized.
     */
    private LocationClient locationClient;

    @Override
    public void onFinalized() {
        // Stopping here ends a pending request of the latest client when the extension is
        // finalized.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient = null;
        }
    }

    /**
     * Derives the city adcode from a six-digit district adcode by zeroing its last two digits,
     * e.g. 123456 becomes 123400; null or any other length gives null.
     */
    private static String toCityCode(String adCode) {
        String cityCode = null;
        if (adCode != null && adCode.length() == 6) {
            cityCode = adCode.substring(0, 4) + "00";
        }
        return cityCode;
    }

    @ActionFilter(value = "getCurrentLocation")
    @NativePermissionRequire({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    @ParamRequired
    public void getLocation(@BindingRequest JSONObject param, @BindingCallback final BridgeCallback callback) {
        // The same application context builds the client and, for requestType 3 and above, the POI
        // search.
        final Context appContext = MRAppUtil.getAppContext();
        int tmpRequestType = 0;
        boolean tmpHighAccuracy = false;
        // Missing or malformed parameters fall back to requestType 0 and low accuracy; a parse
        // error is only logged.
        if (param != null) {
            try {
                tmpRequestType = param.getIntValue("requestType");
                tmpHighAccuracy = param.getBooleanValue("isHighAccuracy");
            } catch (Throwable t) {
                RVLogger.d("jsapi:LocationBridgeExtension", "getCurrentLocation,err=" + t);
            }
        }

        // Final copies let the anonymous listener read the parsed values.
        final int requestType = tmpRequestType;
        final boolean highAccuracy = tmpHighAccuracy;

        // Settings must be applied before startLocation, which reads them when building the
        // request.
        locationClient = LocationClientFactory.createLocationClient(appContext);
        locationClient.setRequestType(requestType);
        locationClient.setHighAccuracy(highAccuracy);
        locationClient.setLocationChangeListener(new LocationClient.OnLocationChangeListener() {
            @Override
            public void onLocationChange(MapLocation mapLocation) {
                try {
                    // Error code 0 is success; every other code, whatever the client reported, is
                    // answered with error 13 and a fixed message.
                    if (mapLocation.getErrorCode() == 0) {
                        JSONObject result = new JSONObject();
                        result.put("longitude", mapLocation.getLongitude());
                        result.put("latitude", mapLocation.getLatitude());
                        result.put("accuracy", mapLocation.getAccuracy());
                        // requestType adds detail in steps: 0 gives coordinates and accuracy only,
                        // 1 adds country through district with both adcodes, 2 adds street and
                        // number, and 3 or more also adds nearby POIs. For example, requestType 2
                        // with adcode 123456 yields cityAdcode 123400 and districtAdcode 123456.
                        if (requestType > 0) {
                            result.put("country", mapLocation.getCountry());
                            result.put("countryCode", mapLocation.getCountryCode());
                            result.put("province", mapLocation.getProvince());
                            result.put("city", mapLocation.getCity());
                            result.put("cityAdcode", toCityCode(mapLocation.getAdCode()));
                            result.put("district", mapLocation.getDistrict());
                            result.put("districtAdcode", mapLocation.getAdCode());
                        }
                        if (requestType > 1) {
                            JSONObject street = new JSONObject();
                            street.put("street", mapLocation.getStreet());
                            street.put("number", mapLocation.getStreetNum());
                            result.put("streetNumber", street);
                        }
                        if (requestType > 2) {
                            // Searches with an empty keyword and type inside radius 1000 around
                            // the fix, limited to the fix's city code, taking one page of at most
                            // 10 results.
                            PoiSearch.Query query = new PoiSearch.Query("", "", mapLocation.getCityCode());
                            query.setPageSize(10);
                            PoiSearch poiSearch = new PoiSearch(appContext, query);
                            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mapLocation.getLatitude(),
                                    mapLocation.getLongitude()), 1000));
                            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                @Override
                                public void onPoiSearched(PoiResult poiResult, int i) {
                                    // The response is sent even if the search found nothing; pois
                                    // is added only when both the result and its list are
                                    // non-null.
                                    if (poiResult != null) {
                                        ArrayList<PoiItem> pois = poiResult.getPois();
                                        if (pois != null) {
                                            JSONArray array = new JSONArray();
                                            // Each POI becomes an object with its title as name
                                            // and its snippet as address.
                                            for (PoiItem item : pois) {
                                                JSONObject obj = new JSONObject();
                                                obj.put("name", item.getTitle());
                                                obj.put("address", item.getSnippet());
                                                array.add(obj);
                                            }
                                            result.put("pois", array);
                                        }
                                    }
                                    callback.sendJSONResponse(result);
                                }

                                @Override
                                public void onPoiItemSearched(PoiItem poiItem, int i) {

                                }
                            });
                            poiSearch.searchPOIAsyn();
                        }
                        // For requestType 3 and above the response is sent only from the POI
                        // callback, so this guard prevents a second answer without POIs.
                        if (requestType <= 2) {
                            callback.sendJSONResponse(result);
                        }
                    } else {
                        JSONObject result = new JSONObject();
                        result.put("error", 13);
                        result.put("errorMessage", "定位失败，请稍后再试。");
                        callback.sendJSONResponse(result);
                    }
                } catch (Throwable thrown) {
                    // Any Throwable from building the result or starting the POI search is
                    // rethrown unchanged through sneakyThrow.
                    throw sneakyThrow(thrown);
                }
            }
        });
        locationClient.startLocation();
    }

    // Rethrows a checked exception from the SDK without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast performs no check, so the caught Throwable is rethrown as is.
        throw (T) thrown;
    }

    @ActionFilter
    @AutoCallback
    @ParamRequired
    public BridgeResponse openLocation(@BindingParam("address") String address, @BindingParam("name") String name, @BindingParam("latitude") double latitude, @BindingParam("longitude") double longitude
            , @BindingParam("scale") double scale, @BindingParam("hidden") String hidden, @BindingNode(Page.class) Page page, @BindingRequest JSONObject param){
        try {
            // Bound doubles cannot show that a coordinate was absent, so presence is checked on
            // the raw JSON instead.
            Object latObject = param.get("latitude");
            Object lonObject = param.get("longitude");

            // Coordinates, address and name are all required; if any is missing or empty, the call
            // returns error 2 without opening the map.
            if (latObject == null ||
                    lonObject == null ||
                    TextUtils.isEmpty(address) ||
                    TextUtils.isEmpty(name)) {
                RVLogger.d("jsapi:LocationBridgeExtension", "latObject=" + latObject + ",lonObject=" + lonObject
                        + ",address=" + address + ",name=" + name);
                return BridgeResponse.newError(2, "缺少必要参数(经纬度，位置名称和位置描述)");
            }

            // Built on the application context; the context that actually starts the activity is
            // chosen below.
            Intent intent = new Intent(MRAppUtil.getAppContext(), H5MapActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("hidden", hidden);

            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext();
            //当前有小程序时使用该小程序的context
            if (microApplicationContext.getTopApplication() != null) {
                microApplicationContext.startActivity(microApplicationContext.getTopApplication(), intent);
            } else {
                Context startContext = null;
                if (microApplicationContext.getTopActivity() != null) {
                    startContext = microApplicationContext.getTopActivity().get();
                }
                //找不到topActivity时直接用appcontext
                if (startContext == null) {
                    startContext = LauncherApplicationAgent.getInstance().getApplicationContext();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (startContext != null) {
                    startContext.startActivity(intent);
                }
            }
            // Success is reported once the intent is handed off, even if no start context was
            // found.
            return BridgeResponse.SUCCESS;
        } catch (Exception e) {
            // Any exception while reading parameters or starting the activity is logged and turned
            // into error 2.
            RVLogger.e("jsapi:LocationBridgeExtension", "openLocation exception.", e);
            return BridgeResponse.newError(2, "系统异常");
        }
    }

    @ActionFilter(value = "beehiveGetPOI")
    public void chooseLocation(@BindingCallback final BridgeCallback bridgeCallback,
                               @BindingApiContext ApiContext apiContext) {
        //需要请求的参数
        RequestModel requestModel = new RequestModel(RequestType.CHOOSE_LOCATION);
        // The callback expects a ChooseLocationResponseModel, the only type
        // ChooseLocationProcessor lets through to the base response handling.
        ApiExecutor.execute(apiContext.getActivity(), requestModel, new ResponseCallback() {
            @Override
            public void onResponse(ResponseModel response) {
                // Any other response type is dropped without answering the bridge call.
                if (!(response instanceof ChooseLocationResponseModel)) {
                    return;
                }
                ChooseLocationResponseModel responseModel = (ChooseLocationResponseModel) response;
                // A successful pick maps to the POI id, title, snippet, province, area and city
                // names, with the coordinates nested under latLonPoint.
                if (responseModel.success) {
                    JSONObject detail = new JSONObject();
                    detail.put("poiId", responseModel.poiId);
                    detail.put("title", responseModel.name);
                    detail.put("snippet", responseModel.address);
                    detail.put("provinceName", responseModel.provinceName);
                    detail.put("adName", responseModel.adName);
                    detail.put("cityName", responseModel.cityName);

                    JSONObject latLon = new JSONObject();
                    latLon.put("latitude", responseModel.latitude);
                    latLon.put("longitude", responseModel.longitude);
                    detail.put("latLonPoint", latLon);

                    bridgeCallback.sendJSONResponse(detail);
                } else {
                    // An unsuccessful result is answered as a cancellation with error 11 and a
                    // fixed message.
                    JSONObject detail = new JSONObject();
                    detail.put("error", 11);
                    detail.put("message", "用户取消操作");
                    bridgeCallback.sendJSONResponse(detail);
                }
            }
        });
    }
}
