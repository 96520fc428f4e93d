/*
 * Static builders for the AMap location client and options, route search, navigation and the
 * driver and passenger route managers. Where a constructor can throw, newLocationClient,
 * createRouteSearch and getNaviInstance catch the exception, print its stack trace and return
 * null, so callers must check for null. The route-manager builders let constructor exceptions
 * propagate and give each manager its own new PrivacyStatusAdapter. Nothing is cached here.
 */
package com.cytavel.mapbundle.base;

import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.route.RouteSearch;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.cytavel.mapbundle.privacy.PrivacyStatusAdapter;

public class MapFactory {

    public static HLLocationClient newLocationClient(Context context){
        HLLocationClient locationClient = null;
        try {
            // The application context is passed instead of the caller's context; if construction
            // throws, locationClient stays null and null is returned.
            locationClient = new HLLocationClient(context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        return locationClient;
    }

    public static AMapLocationClientOption createLocationOption(long interval) {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is the gap between repeated fixes in milliseconds, e.g. 2000 asks for a fix
        // about every two seconds.
        locationOption.setInterval(interval);
        // setLocationProtocol is a static setter, so HTTPS applies to every location option in the
        // process, not only the one returned here.
        AMapLocationClientOption.setLocationProtocol(
                AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return locationOption;
    }

    public static DriverRouteManager createDriverRouteManager(Context context, SCTXNaviView naviView,
        RouteOverlayOptions options){
        return new DriverRouteManager(context,options,naviView,new PrivacyStatusAdapter());
    }

    public static DriverRouteManager createDriverMapRouteManager(Context context, AMap aMap,RouteOverlayOptions options){
        return new DriverRouteManager(context,aMap,options,new PrivacyStatusAdapter());
    }

    public static PassengerRouteManager createPassengerRouteManager(Context context, AMap aMap, RouteOverlayOptions options){
        return new PassengerRouteManager(context,aMap,options,new PrivacyStatusAdapter());
    }

    public static RouteSearch createRouteSearch(Context context){
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return routeSearch;
    }

    public static AMapNavi getNaviInstance(Context context){
        AMapNavi aMapNavi = null;
        try {
            aMapNavi = AMapNavi.getInstance(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return aMapNavi;
    }
}
