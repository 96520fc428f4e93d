/*
 * Serves the "calculateRoute" bridge action: it reads start and end coordinates and options from
 * the request JSON, builds a walk, bus, drive or ride query for the AMap route search service and
 * starts it asynchronously. The answer arrives later on a listener, which hands it to one of four
 * route handlers together with the original request and callback. Each handler takes its summary
 * distance and duration from the first returned path and, when the request sets exportDetail,
 * serialises every path and step into nested JSON. reportResult merges that JSON with the success
 * flag and either the totals or the error code, then replies through the same BridgeCallback.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class CalculateRouteExtension extends SimpleBridgeExtension {
    public static final String ACTION_CALCULATE_ROUTE = "calculateRoute";
    private static final String TAG = "CalculateRouteExtension";
    /**
     * Request flag read by every route handler; when absent it defaults to false and only the
     * summary figures are returned, without pathCount or pathArray.
     */
    private static final String KEY_EXPORT_DETAIL = "exportDetail";

    @ActionFilter(ACTION_CALCULATE_ROUTE)
    public void calculateRoute(@BindingApiContext ApiContext apiContext, @BindingRequest final JSONObject request, @BindingCallback final BridgeCallback bridgeCallback) {
        // Without an application context no RouteSearch can be built, so the call is answered with
        // UNKNOWN_ERROR at once and nothing is queued.
        Context context = apiContext.getAppContext();
        if (context == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // Coordinates are not range-checked here; whatever H5MapUtils returns for startLat,
        // startLng, endLat and endLng goes straight into the query.
        LatLonPoint startPoint = getStartPoint(request);
        LatLonPoint endPoint = getEndPoint(request);
        String searchType = request.getString("searchType");
        // A null or empty type falls back to walk, which also keeps the String switch below from
        // receiving null.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "walk";
        }

        RouteSearch routeSearch;
        try {
            routeSearch = new RouteSearch(context);
        } catch (AMapException e) {
            // the search SDK refuses until the user has agreed to its privacy terms
            RVLogger.e(TAG, e);
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The listener must be registered before any calculate…Asyn call so the asynchronous
        // answer has a receiver; each callback forwards the request and callback captured here,
        // which lets the handler read exportDetail and reply to the right caller.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                busRouteSearched(request, bridgeCallback, busRouteResult, errorCode);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                driveRouteSearched(request, bridgeCallback, result, errorCode);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                walkRouteSearched(request, bridgeCallback, result, errorCode);

            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                rideRouteSearched(request, bridgeCallback, result, errorCode);
            }
        });
        // The default label shares the walk branch, so an unrecognised type such as "train" runs a
        // walking search instead of failing. Exactly one query is started per call.
        switch (searchType) {
            case "walk":
            default:
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);// 初始化query
                routeSearch.calculateWalkRouteAsyn(walkRouteQuery);// 异步路径规划步行模式查询
                break;
            case "bus":
                // The same "mode" request value feeds both the bus and the drive query, so its
                // meaning depends on searchType.
                RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, getMode(request), getCityCode(request), getIsIncludeNightBus(request));// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
                routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
                break;
            case "drive":
                // Only the request's throughPoints are sent; avoid areas are null and the
                // avoid-road string is empty.
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, getMode(request), getThroughPoints(request), null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
                break;
            case "ride":
                // Ride and walk queries use only the two endpoints; mode, city, nightBus and
                // throughPoints are ignored for them.
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
                break;
        }
    }

    private LatLonPoint getStartPoint(JSONObject request) {
        double latitude = H5MapUtils.getDoubleValue(request, "startLat");
        double longitude = H5MapUtils.getDoubleValue(request, "startLng");
        return new LatLonPoint(latitude, longitude);
    }

    private LatLonPoint getEndPoint(JSONObject request) {
        double latitude = H5MapUtils.getDoubleValue(request, "endLat");
        double longitude = H5MapUtils.getDoubleValue(request, "endLng");

        return new LatLonPoint(latitude, longitude);
    }

    /**
     * Shared by the bus and drive queries.
     */
    private int getMode(JSONObject request) {
        return H5MapUtils.getIntValue(request, "mode");
    }

    private String getCityCode(JSONObject jsonObject) {
        return jsonObject.getString("city");
    }

    /**
     * Passed as an int straight into the bus query.
     */
    private int getIsIncludeNightBus(JSONObject request) {
        return H5MapUtils.getIntValue(request, "nightBus");
    }

    /**
     * Never returns null: a missing or empty throughPoints array yields an empty list. Order is
     * kept, so [{lat:30.1,lng:120.2},{lat:30.3,lng:120.4}] becomes two points in that order.
     */
    private List<LatLonPoint> getThroughPoints(JSONObject request) {
        JSONArray points = request.getJSONArray("throughPoints");
        List<LatLonPoint> result = new ArrayList<>();
        if (points != null && points.size() > 0) {
            int size = points.size();
            for (int i = 0; i < size; i++) {
                JSONObject point = points.getJSONObject(i);
                double latitude = H5MapUtils.getDoubleValue(point, "lat");
                double longitude = H5MapUtils.getDoubleValue(point, "lng");
                result.add(new LatLonPoint(latitude, longitude));
            }
        }
        return result;
    }

    /**
     * Convenience overload for a reply with no extra payload.
     */
    private void reportResult(final BridgeCallback bridgeCallback, boolean success, float distance, float duration, int errorCode) {
        reportResult(bridgeCallback, success, distance, duration, errorCode, null);
    }

    /**
     * The extra data is copied first and the status keys written after it, so "success",
     * "distance", "duration" or "errorCode" in data are overwritten. A failure reply carries
     * errorCode but no distance or duration.
     */
    private void reportResult(final BridgeCallback bridgeCallback, boolean success, float distance, float duration, int errorCode, JSONObject data) {
        JSONObject result = new JSONObject();
        if (data != null && data.size() != 0) {
            result.putAll(data);
        }
        if (success) {
            result.put("success", true);
            result.put("distance", distance);
            result.put("duration", duration);
            RVLogger.d(TAG, "distance = " + distance + " duration = " + duration);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }
        // With a null callback the result is built and then dropped.
        if (null != bridgeCallback) {
            bridgeCallback.sendJSONResponse(result);
        }
    }

    /**
     * Handles a bus answer. The summary comes from the first path; the detail export turns each
     * step into an object holding whichever of taxi, railway, walk and bus legs it has, plus the
     * step's summed distance and duration.
     */
    protected void busRouteSearched(final JSONObject request, final BridgeCallback bridgeCallback, BusRouteResult busRouteResult, int errorCode) {
        RVLogger.d(TAG, "busRouteSearched errorCode = " + errorCode);
        JSONObject result = new JSONObject();
        boolean success = false;
        boolean exportDetail = JSONUtils.getBoolean(request, KEY_EXPORT_DETAIL, false);
        float distance = 0;
        float duration = 0;
        // Any other error code skips all parsing, leaving success false, so reportResult sends the
        // code with an otherwise empty result.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (busRouteResult != null) {
                try {
                    if (busRouteResult.getPaths() != null &&
                            busRouteResult.getPaths().size() > 0) {
                        // Only the first path sets success and the summary figures; later paths
                        // appear only in the detail export.
                        BusPath path = busRouteResult.getPaths().get(0);
                        if (path != null) {
                            success = true;
                            distance += path.getDistance();
                            duration += path.getDuration();
                        }
                        if (success && exportDetail) {
                            JSONArray pathArray = new JSONArray();
                            result.put("pathCount", busRouteResult.getPaths().size());
                            result.put("pathArray", pathArray);
                            // Iterates all paths, the first included, so pathArray has pathCount
                            // entries.
                            for (BusPath pathItem : busRouteResult.getPaths()) {
                                JSONArray sectionArray = new JSONArray();
                                for (BusStep busStep : pathItem.getSteps()) {
                                    JSONObject step = new JSONObject();
                                    sectionArray.add(step);

                                    float totalDistance = 0;
                                    float totalDuration = 0;
                                    if (busStep.getTaxi() != null) {
                                        float taxiDistance = busStep.getTaxi().getDistance();
                                        float taxiDuration = busStep.getTaxi().getDuration();
                                        List<LatLonPoint> polylines = new ArrayList<>();
                                        // The taxi polyline is just its origin and destination, so
                                        // it is a straight two-point line.
                                        polylines.add(busStep.getTaxi().getOrigin());
                                        polylines.add(busStep.getTaxi().getDestination());
                                        JSONObject taxi = new JSONObject();
                                        taxi.put("distance", taxiDistance);
                                        taxi.put("duration", taxiDuration);
                                        taxi.put("polyline", export(polylines));
                                        taxi.put("sname", busStep.getTaxi().getmSname());
                                        taxi.put("tname", busStep.getTaxi().getmTname());
                                        step.put("taxi", taxi);

                                        totalDistance += taxiDistance;
                                        totalDuration += taxiDuration;
                                    }

                                    if (busStep.getRailway() != null) {
                                        float railwayDistance = busStep.getRailway().getDistance();
                                        // Railway time arrives as a string; if it does not parse,
                                        // parseFloat yields 0 and the rail leg adds nothing to the
                                        // step duration.
                                        float railwayDuration = parseFloat(busStep.getRailway().getTime());
                                        JSONObject railway = new JSONObject();
                                        railway.put("distance", railwayDistance);
                                        railway.put("duration", railwayDuration);
                                        railway.put("polyline", export(getPolyline(busStep.getRailway())));
                                        if (busStep.getRailway().getDeparturestop() != null) {
                                            railway.put("sname", busStep.getRailway().getDeparturestop().getName());
                                        }
                                        if (busStep.getRailway().getArrivalstop() != null) {
                                            railway.put("tname", busStep.getRailway().getArrivalstop().getName());
                                        }
                                        railway.put("viaStops", exportRailwayStations(busStep.getRailway().getViastops()));
                                        step.put("railway", railway);

                                        totalDistance += railwayDistance;
                                        totalDuration += railwayDuration;
                                    }

                                    // A walk leg is exported and counted only when it has at least
                                    // one step; otherwise its distance and duration are left out
                                    // of the step totals as well.
                                    if (busStep.getWalk() != null && busStep.getWalk().getSteps() != null && busStep.getWalk().getSteps().size() != 0) {
                                        float walkDistance = busStep.getWalk().getDistance();
                                        float walkDuration = busStep.getWalk().getDuration();
                                        JSONObject walk = new JSONObject();
                                        walk.put("distance", walkDistance);
                                        walk.put("duration", walkDuration);
                                        walk.put("polyline", export(getPolyline(busStep.getWalk().getSteps())));
                                        step.put("walk", walk);

                                        totalDistance += walkDistance;
                                        totalDuration += walkDuration;
                                    }

                                    // A non-empty line list is preferred; a lone line is wrapped
                                    // in a one-element list so both shapes go through the same
                                    // loop below.
                                    List<RouteBusLineItem> busLineItems = null;
                                    if (busStep.getBusLines() != null && busStep.getBusLines().size() != 0) {
                                        busLineItems = busStep.getBusLines();
                                    } else if (busStep.getBusLine() != null) {
                                        busLineItems = new ArrayList<>();
                                        busLineItems.add(busStep.getBusLine());
                                    }
                                    float busDistance = 0;
                                    float busDuration = 0;
                                    if (busLineItems != null && busLineItems.size() != 0) {
                                        JSONArray busArray = new JSONArray();
                                        for (RouteBusLineItem busLineItem : busLineItems) {
                                            JSONObject bus = new JSONObject();
                                            bus.put("distance", busLineItem.getDistance());
                                            bus.put("duration", busLineItem.getDuration());
                                            bus.put("polyline", export(busLineItem.getPolyline()));
                                            if (busLineItem.getDepartureBusStation() != null) {
                                                bus.put("sname", busLineItem.getDepartureBusStation().getBusStationName());
                                            }
                                            if (busLineItem.getArrivalBusStation() != null) {
                                                bus.put("tname", busLineItem.getArrivalBusStation().getBusStationName());
                                            }
                                            bus.put("viaStops", exportBusStations(busLineItem.getPassStations()));

                                            // Bus totals add every entry of the line list, and the
                                            // step's "bus" key holds them as an array.
                                            busDistance += busLineItem.getDistance();
                                            busDuration += busLineItem.getDuration();
                                            busArray.add(bus);
                                        }
                                        step.put("bus", busArray);

                                        totalDistance += busDistance;
                                        totalDuration += busDuration;
                                    }

                                    step.put("distance", totalDistance);
                                    step.put("duration", totalDuration);
                                }

                                JSONObject pathResult = new JSONObject();
                                // Path-level figures come from the path itself, not from the step
                                // sums above, so the two can differ.
                                pathResult.put("distance", pathItem.getDistance());
                                pathResult.put("duration", pathItem.getDuration());
                                pathResult.put("sectionArray", sectionArray);
                                pathArray.add(pathResult);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable while parsing is only logged. Whatever success and summary
                    // figures were set before it, and any JSON already added to result, are still
                    // sent by reportResult.
                    RVLogger.e(TAG, e);
                }
            }
        }
        reportResult(bridgeCallback, success, distance, duration, errorCode, result);
    }

    /**
     * Handles a ride answer with the same flow as the bus handler, but each step becomes a single
     * ride section.
     */
    protected void rideRouteSearched(final JSONObject request, final BridgeCallback bridgeCallback, RideRouteResult rideRouteResult, int errorCode) {
        RVLogger.d(TAG, "rideRouteSearched errorCode = " + errorCode);
        JSONObject result = new JSONObject();
        boolean success = false;
        boolean exportDetail = JSONUtils.getBoolean(request, KEY_EXPORT_DETAIL, false);
        float distance = 0;
        float duration = 0;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (rideRouteResult != null) {
                try {
                    if (rideRouteResult.getPaths() != null &&
                            rideRouteResult.getPaths().size() > 0) {
                        RidePath path = rideRouteResult.getPaths().get(0);
                        if (path != null) {
                            success = true;
                            distance += path.getDistance();
                            duration += path.getDuration();
                        }
                        if (success && exportDetail) {
                            JSONArray pathArray = new JSONArray();
                            result.put("pathCount", rideRouteResult.getPaths().size());
                            result.put("pathArray", pathArray);
                            for (RidePath pathItem : rideRouteResult.getPaths()) {
                                JSONArray sectionArray = new JSONArray();
                                // The section and its nested ride object carry the same distance
                                // and duration; only the nested object adds the polyline string.
                                for (RideStep step : pathItem.getSteps()) {
                                    JSONObject ride = new JSONObject();
                                    ride.put("polyline", export(step.getPolyline()));
                                    ride.put("distance", step.getDistance());
                                    ride.put("duration", step.getDuration());

                                    JSONObject section = new JSONObject();
                                    section.put("distance", step.getDistance());
                                    section.put("duration", step.getDuration());
                                    section.put("ride", ride);
                                    sectionArray.add(section);
                                }

                                // This "step" object is really the path entry, holding the path's
                                // own totals and its sections.
                                JSONObject step = new JSONObject();
                                step.put("distance", pathItem.getDistance());
                                step.put("duration", pathItem.getDuration());
                                step.put("sectionArray", sectionArray);
                                pathArray.add(step);
                            }
                        }
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
        reportResult(bridgeCallback, success, distance, duration, errorCode, result);
    }

    /**
     * Handles a drive answer with the same flow and JSON shape as the ride handler, the nested key
     * being "drive".
     */
    protected void driveRouteSearched(final JSONObject request, final BridgeCallback bridgeCallback, DriveRouteResult driveRouteResult, int errorCode) {
        RVLogger.d(TAG, "driveRouteSearched errorCode = " + errorCode);
        JSONObject result = new JSONObject();
        boolean success = false;
        boolean exportDetail = JSONUtils.getBoolean(request, KEY_EXPORT_DETAIL, false);
        float distance = 0;
        float duration = 0;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null) {
                try {
                    if (driveRouteResult.getPaths() != null &&
                            driveRouteResult.getPaths().size() > 0) {
                        DrivePath path = driveRouteResult.getPaths().get(0);
                        if (path != null) {
                            success = true;
                            distance += path.getDistance();
                            duration += path.getDuration();
                        }
                        if (success && exportDetail) {
                            JSONArray pathArray = new JSONArray();
                            result.put("pathCount", driveRouteResult.getPaths().size());
                            result.put("pathArray", pathArray);
                            for (DrivePath pathItem : driveRouteResult.getPaths()) {
                                JSONArray sectionArray = new JSONArray();
                                // Each drive step becomes one section whose nested object adds the
                                // encoded polyline.
                                for (DriveStep step : pathItem.getSteps()) {
                                    JSONObject drive = new JSONObject();
                                    drive.put("polyline", export(step.getPolyline()));
                                    drive.put("distance", step.getDistance());
                                    drive.put("duration", step.getDuration());

                                    JSONObject section = new JSONObject();
                                    section.put("distance", step.getDistance());
                                    section.put("duration", step.getDuration());
                                    section.put("drive", drive);
                                    sectionArray.add(section);
                                }

                                JSONObject step = new JSONObject();
                                step.put("distance", pathItem.getDistance());
                                step.put("duration", pathItem.getDuration());
                                step.put("sectionArray", sectionArray);
                                pathArray.add(step);
                            }
                        }
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
        reportResult(bridgeCallback, success, distance, duration, errorCode, result);
    }

    /**
     * Handles a walk answer. Unlike the other handlers, success depends on the start and target
     * positions, the totals are summed from the first path's steps, and extra walk keys are added
     * to the reply.
     */
    protected void walkRouteSearched(final JSONObject request, final BridgeCallback bridgeCallback, WalkRouteResult walkRouteResult, int errorCode) {
        RVLogger.d(TAG, "walkRouteSearched errorCode = " + errorCode);
        JSONObject result = new JSONObject();
        boolean success = false;
        boolean exportDetail = JSONUtils.getBoolean(request, KEY_EXPORT_DETAIL, false);
        float walkDistance = 0;
        // walkDuration is an int, so each compound += narrows the running sum back to an int
        // whenever a step duration is fractional.
        int walkDuration = 0;
        int pathCount = 0;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                if (walkRouteResult != null &&
                        walkRouteResult.getPaths() != null &&
                        walkRouteResult.getPaths().size() > 0) {
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    // Success is decided by the presence of both endpoints, not by the first path
                    // being non-null.
                    if (walkRouteResult.getStartPos() != null && walkRouteResult.getTargetPos() != null) {
                        success = true;
                        pathCount = walkRouteResult.getPaths().size();
                        List<WalkStep> steps = walkPath.getSteps();
                        // With no steps the totals stay 0 while success is still true, so the
                        // reply can report a zero-length route.
                        if (steps != null && steps.size() > 0) {
                            for (WalkStep step : steps) {
                                walkDistance += step.getDistance();
                                walkDuration += step.getDuration();
                            }
                        }
                    }
                    if (success && exportDetail) {
                        JSONArray pathArray = new JSONArray();
                        // pathCount is written here and again below with the same value.
                        result.put("pathCount", walkRouteResult.getPaths().size());
                        result.put("pathArray", pathArray);
                        for (WalkPath pathItem : walkRouteResult.getPaths()) {
                            // Despite its name, this array collects one entry per step and is
                            // stored as the path's sectionArray.
                            JSONArray section = new JSONArray();
                            for (WalkStep step : pathItem.getSteps()) {
                                JSONObject walk = new JSONObject();
                                walk.put("distance", step.getDistance());
                                walk.put("duration", step.getDuration());
                                walk.put("polyline", export(step.getPolyline()));

                                JSONObject stepResult = new JSONObject();
                                stepResult.put("distance", step.getDistance());
                                stepResult.put("duration", step.getDuration());
                                stepResult.put("walk", walk);
                                section.add(stepResult);
                            }

                            JSONObject path = new JSONObject();
                            path.put("distance", pathItem.getDistance());
                            path.put("duration", pathItem.getDuration());
                            path.put("sectionArray", section);
                            pathArray.add(path);
                        }
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        // Adds walk-specific keys on success; reportResult then also writes the same figures as
        // "distance" and "duration".
        if (success) {
            result.put("pathCount", pathCount);
            result.put("walkDistance", walkDistance);
            result.put("walkDuration", walkDuration);
            RVLogger.d(TAG, "walkDistance = " + walkDistance + " walkDuration = " + walkDuration + " pathCount =" + pathCount);
        }
        // The int walkDuration widens to float for reportResult.
        reportResult(bridgeCallback, success, walkDistance, walkDuration, errorCode, result);
    }

    /**
     * Encodes points as "lng,lat" pairs joined by ';', longitude first. Example: (lat 30.1, lng
     * 120.2) and (lat 30.3, lng 120.4) give "120.2,30.1;120.4,30.3". A null or empty list gives
     * "".
     */
    protected String export(List<LatLonPoint> polyline) {
        StringBuilder sb = new StringBuilder();
        int len = null != polyline ? polyline.size() : 0;
        for (int i = 0; i < len; i++) {
            LatLonPoint point = polyline.get(i);
            if (i != 0) {
                sb.append(';');
            }
            sb.append(point.getLongitude());
            sb.append(',');
            sb.append(point.getLatitude());
        }
        return sb.toString();
    }

    /**
     * Returns station names in order; a null or empty list gives an empty array rather than null.
     */
    protected JSONArray exportBusStations(List<BusStationItem> stations) {
        JSONArray array = new JSONArray();
        if (stations == null || stations.size() == 0) {
            return array;
        }

        for (BusStationItem station : stations) {
            array.add(station.getBusStationName());
        }
        return array;
    }

    /**
     * Same as exportBusStations, but for railway stations.
     */
    protected JSONArray exportRailwayStations(List<RailwayStationItem> stations) {
        JSONArray array = new JSONArray();
        if (stations == null || stations.size() == 0) {
            return array;
        }
        for (RailwayStationItem station : stations) {
            array.add(station.getName());
        }
        return array;
    }

    /**
     * A null or malformed string makes Float.parseFloat throw; the error is logged and 0 is
     * returned, so callers always get a number.
     */
    protected float parseFloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
            return 0;
        }
    }

    /**
     * Builds the rail line from the departure stop, then the via stops in order, then the arrival
     * stop; null stations are skipped, so a missing endpoint just shortens the line.
     */
    protected List<LatLonPoint> getPolyline(RouteRailwayItem railway) {
        List<RailwayStationItem> stations = new ArrayList<>();
        stations.add(railway.getDeparturestop());
        stations.addAll(railway.getViastops());
        stations.add(railway.getArrivalstop());

        List<LatLonPoint> polyline = new ArrayList<>();
        for (RailwayStationItem station : stations) {
            if (station != null) {
                polyline.add(station.getLocation());
            }
        }
        return polyline;
    }

    /**
     * Joins the polylines of all steps end to end in step order; a null or empty step list gives
     * an empty list.
     */
    protected List<LatLonPoint> getPolyline(List<WalkStep> steps) {
        List<LatLonPoint> polyline = new ArrayList<>();
        if (steps == null || steps.size() == 0) {
            return polyline;
        }
        for (WalkStep step : steps) {
            polyline.addAll(step.getPolyline());
        }
        return polyline;
    }
}
