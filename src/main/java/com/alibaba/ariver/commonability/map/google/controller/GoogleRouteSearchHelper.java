/*
 * Route helper that runs a Google route search between the start and end points held by the base
 * helper. It feeds the results into the base helper's AMap-style drawing methods. It reads
 * searchType from the input and attaches a listener whose success callbacks hop to the main
 * thread, clear any previous route and draw the new one with the success code. It then starts
 * either a walking or a driving calculation.
 */
package com.alibaba.ariver.commonability.map.google.controller;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchHelper;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.route.GoogleRouteSearch;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;

public class GoogleRouteSearchHelper extends RouteSearchHelper{

    public GoogleRouteSearchHelper(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    public void showRoute() {
        String type = mInputData.getString("searchType");
        if (TextUtils.isEmpty(type)) {
            type = "walk";//默认步行
        }
        RVLogger.d("RVEmbedMapView", "showRoute type = " + type);
        GoogleRouteSearch search = new GoogleRouteSearch(mStartPoint, mEndPoint);
        search.setRouteSearchListener(new GoogleRouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearchSuccess(final BusRouteResult busRouteResult) {
                // Posting to the main thread keeps map clearing and drawing there, whichever
                // thread delivers the result. clearRoute runs first, so only the new route stays
                // on the map.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        busRouteSearched(busRouteResult, AMapException.CODE_AMAP_SUCCESS);
                    }
                });

            }

            @Override
            public void onDriveRouteSearchSuccess(final DriveRouteResult driveRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        driveRouteSearched(driveRouteResult, AMapException.CODE_AMAP_SUCCESS);
                    }
                });

            }

            @Override
            public void onRideRouteSearchSuccess(final RideRouteResult rideRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        rideRouteSearched(rideRouteResult, AMapException.CODE_AMAP_SUCCESS);
                    }
                });

            }

            @Override
            public void onWalkRouteSearchSuccess(final WalkRouteResult walkRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        walkRouteSearched(walkRouteResult, AMapException.CODE_AMAP_SUCCESS);
                    }
                });

            }
        });

        // Only walking and driving are calculated: ride maps to a walking route and bus to a
        // driving route. Each case sets the matching mode before starting the calculation.
        switch (type) {
            case "ride":
                search.setModeType("walking");
                search.calculateWalkRoute();
                break;
            case "walk":
                search.setModeType("walking");
                search.calculateWalkRoute();
                break;
            case "bus":
                search.setModeType("driving");
                search.calculateDriveRoute();
                break;
            case "drive":
                search.setModeType("driving");
                search.calculateDriveRoute();
                break;
            // Any other searchType starts no search. Because clearing happens only inside the
            // callbacks, the route already drawn is left on the map.
            default:
                break;
        }
    }
}
