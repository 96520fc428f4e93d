/*
 * Plans a walk, drive, bus or ride route between two points with the AMap route search SDK, draws
 * the first returned path as polylines and markers, and reports distance and duration back to the
 * JS side. setEnv stores the map, context, callback and input JSON; start, end, through points,
 * search type and line style are all read from that input. showRoute then starts an asynchronous
 * search, and its listener clears the previous route and hands the result to the matching
 * *RouteSearched handler. Each handler builds Polyline data, draws it through the container's
 * polyline controller, saves both the overlays and the data, adds markers, zooms to fit and
 * reports. clearRoute and restoreRoute share that saved state: the first removes overlays and the
 * second redraws from the kept data.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.ariver.commonability.map.ResourceIds;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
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
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All route state lives in instance fields, so one helper shows one route at a time, and each new
 * result replaces the old one after clearRoute.
 */
public class RouteSearchHelper extends H5MapController {
    private static final String TAG = "RVEmbedMapView";

    /**
     * Default stroke width, used for both routeWidth and iconWidth when the input omits them.
     */
    protected static final float ROUTE_WIDTH = 8f;

    /**
     * Set through setEnv; a null argument there leaves the earlier value in place.
     */
    protected RVAMap mAMap;
    /**
     * Taken from startLat/startLng and endLat/endLng of the input. They seed the search, the start
     * and end markers, the dashed connectors to the end point and the camera bounds.
     */
    protected WGS.LatLng mStartPoint;
    protected WGS.LatLng mEndPoint;
    protected Context mContext;
    protected H5JsCallback mJsCallback;
    /**
     * Request JSON, read on demand by showRoute, initPolyline, isShowMarkers and
     * addThroughPointMarker. showRoute and initPolyline dereference it directly, so setEnv has to
     * have supplied it before a search runs.
     */
    protected JSONObject mInputData;

    /**
     * Overlays currently on the map. clearRoute removes them, and zoomToSpan reads their points
     * for the camera bounds.
     */
    protected List<RVPolyline> mSavedPolylines = new ArrayList<>(1);
    /**
     * The polyline data behind mSavedPolylines. It survives clearRoute, so restoreRoute can redraw
     * the route; each result handler replaces it with the new route's data.
     */
    protected List<Polyline> mSavedPolylinesData = new ArrayList<>(1);

    /**
     * Transfer points collected by busRouteSearched and later drawn as switch markers. It is a
     * list, not a set, so nothing stops a point from appearing twice.
     */
    protected List<WGS.LatLng> mSavedSwitchPointData = new ArrayList<>(1);

    /**
     * Marker labels keyed by position: line name and station summary for a bus leg, stop name and
     * railway name for a railway leg, or taxi text. Marker code looks points up here and falls
     * back to default labels, and a lookup hits only when WGS.LatLng equality matches a stored
     * key.
     */
    protected Map<WGS.LatLng, Pair<String, String>> mSavedSwitchPointDataMap = new HashMap<>(1);

    /**
     * Markers owned by this helper so clearRoute can remove them; the add*Marker methods refill
     * these lists.
     */
    protected List<RVMarker> mThroughPointMarkerList = new ArrayList<>();
    protected List<RVMarker> mSwitchPointMarkerList = new ArrayList<>();

    /**
     * Each of these is null while it is not on the map; clearRoute removes and nulls them.
     */
    protected RVMarker mStartMarker;
    protected RVMarker mEndMarker;
    protected RVMarker mUpMarker;
    protected RVMarker mDownMarker;

    /**
     * Set only by busRouteSearched: the boarding point of the first transit leg and the alighting
     * point of the last one. addUpAndDownMarker draws nothing while either is null.
     */
    protected WGS.LatLng mFirstUpPoint;
    protected WGS.LatLng mLastDownPoint;

    public RouteSearchHelper(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Markers are on by default. Only an explicit showMarkers false in the input turns them off,
     * and all four marker methods return early in that case.
     */
    public boolean isShowMarkers() {
        if (mInputData != null && mInputData.containsKey("showMarkers")) {
            return mInputData.getBooleanValue("showMarkers");
        }
        return true;
    }

    /**
     * Each field is updated only for a non-null argument, so a partial call keeps the earlier map,
     * context or callback. The start and end points are recomputed only when new input arrives,
     * which keeps them in step with mInputData.
     */
    public void setEnv(Context context, RVAMap aMap, JSONObject inputData, H5JsCallback jsCallback) {
        if (aMap != null) {
            this.mAMap = aMap;
        }

        if (inputData != null) {
            this.mInputData = inputData;
            // Cached here because showRoute, the handlers and the marker code read these fields,
            // not the JSON.
            this.mStartPoint = getStartPoint(inputData);
            this.mEndPoint = getEndPoint(inputData);
        }

        if (context != null) {
            this.mContext = context;
        }

        if (jsCallback != null) {
            this.mJsCallback = jsCallback;
        }
    }

    /**
     * Removes every overlay and resets the per-route marker state, but keeps the polyline data for
     * restoreRoute. Each search callback calls this before drawing, so a new result never stacks on
     * top of an older route.
     */
    public void clearRoute() {
        RVLogger.d(TAG, "clearRoute size = " + mSavedPolylines.size());
        for (RVPolyline polyline : mSavedPolylines) {
            // Each overlay is removed from the map before the list is emptied; clearing the list
            // alone would leave the lines drawn.
            polyline.remove();
        }
        mSavedPolylines.clear();
        // Switch data and the up/down points are dropped along with the overlays, so a later
        // restoreRoute cannot bring back up/down or switch markers.
        mSavedSwitchPointData.clear();
        mSavedSwitchPointDataMap.clear();
        mFirstUpPoint = null;
        mLastDownPoint = null;

        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
        if (mUpMarker != null) {
            mUpMarker.remove();
            mUpMarker = null;
        }
        if (mDownMarker != null) {
            mDownMarker.remove();
            mDownMarker = null;
        }

        // Through and switch markers are removed one by one before their lists are emptied.
        for (RVMarker marker : mThroughPointMarkerList) {
            marker.remove();
        }
        mThroughPointMarkerList.clear();

        for (RVMarker marker : mSwitchPointMarkerList) {
            marker.remove();
        }
        mSwitchPointMarkerList.clear();
    }

    /**
     * Redraws the saved route data as new overlays and adds the markers again. Clearing
     * mSavedPolylines here only drops references; clearRoute is the method that takes overlays off
     * the map.
     */
    public void restoreRoute() {
        RVLogger.d(TAG, "restoreRoute size = " + mSavedPolylinesData.size());

        if (!mSavedPolylinesData.isEmpty()) {
            mSavedPolylines.clear();
            // The data goes through the same addPolyline and toAdapterPolylines path the handlers
            // use, so the restored lines carry the colors, widths and dash flags they had.
            List<RVPolyline> result = mMapContainer.polylineController.toAdapterPolylines(mMapContainer.polylineController.addPolyline(mAMap, mSavedPolylinesData, true));
            mSavedPolylines.addAll(result);
        }
        // After clearRoute the up/down points and switch data are empty, so addUpAndDownMarker and
        // addSwitchPointMarker add nothing. Start/end markers come from mStartPoint/mEndPoint and
        // through markers from the input JSON, so those two kinds do return.
        addStartAndEndMarker();
        addUpAndDownMarker();
        addThroughPointMarker();
        addSwitchPointMarker();
    }

    /**
     * Starts one asynchronous search for the input's searchType and returns at once; results
     * arrive in the listener below. An empty or missing type means walk, and any unknown type also
     * falls to the walk query in the default branch.
     */
    public void showRoute() {
        // Captured so the listener can tell whether setEnv swapped in a newer callback while this
        // search was in flight.
        H5JsCallback currentCallback = mJsCallback;
        String type = mInputData.getString("searchType");
        if (TextUtils.isEmpty(type)) {
            type = "walk";
        }
        RVLogger.d(TAG, "showRoute type = " + type);

        // Construction can throw AMapException. Its error code is then reported as a failure and
        // no search starts.
        RouteSearch mRouteSearch;
        try {
            mRouteSearch = new RouteSearch(mContext);
        } catch (AMapException e) {
            // the search SDK refuses until the user has agreed to its privacy terms
            RVLogger.e(TAG, e);
            reportResult(false, 0, 0, e.getErrorCode());
            return;
        }
        // Start and end go to the SDK as LatLonPoint values built from the cached WGS points.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(convertToLatLonPoint(mStartPoint), convertToLatLonPoint(mEndPoint));
        // A new RouteSearch and listener are created on each call, so an earlier search still
        // delivers to its own listener.
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // A result whose callback has since been replaced belongs to an older request. It
                // is dropped only when the config check is enabled; otherwise it still clears and
                // redraws over whatever the newer request drew. The four callbacks repeat this
                // guard.
                if (currentCallback != mJsCallback) {
                    if (mMapContainer.configController.isShowRouteWithCheck()) {
                        return;
                    }
                }
                // Clearing comes first, so the old route disappears even when the new result
                // fails; the handler then draws and reports.
                clearRoute();
                busRouteSearched(busRouteResult, errorCode);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                if (currentCallback != mJsCallback) {
                    if (mMapContainer.configController.isShowRouteWithCheck()) {
                        return;
                    }
                }
                clearRoute();
                driveRouteSearched(driveRouteResult, errorCode);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                if (currentCallback != mJsCallback) {
                    if (mMapContainer.configController.isShowRouteWithCheck()) {
                        return;
                    }
                }
                clearRoute();
                walkRouteSearched(walkRouteResult, errorCode);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                if (currentCallback != mJsCallback) {
                    if (mMapContainer.configController.isShowRouteWithCheck()) {
                        return;
                    }
                }
                clearRoute();
                rideRouteSearched(rideRouteResult, errorCode);
            }

        });
        switch (type) {
            case "drive":
                // The drive query passes the input mode, the through points as waypoints, no avoid
                // polygons and an empty avoid road.
                mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, getMode(mInputData), convertToLatLonPoints(getThroughPoints(mInputData)), null, ""));
                break;
            case "bus":
                // A bus search also needs a city from the city key and the nightBus flag as an
                // int.
                mRouteSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, getMode(mInputData), getCityCode(mInputData), getIsIncludeNightBus(mInputData)));
                break;
            case "ride":
                // Ride and walk queries take only the from/to pair; mode and through points have
                // no effect on them.
                mRouteSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(fromAndTo));
                break;
            default:
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                mRouteSearch.calculateWalkRouteAsyn(query);
        }
    }

    protected WGS.LatLng getStartPoint(JSONObject data) {
        double startLat = H5MapUtils.getDoubleValue(data, "startLat");
        double startLng = H5MapUtils.getDoubleValue(data, "startLng");
        return new WGS.LatLng(startLat, startLng);
    }

    protected WGS.LatLng getEndPoint(JSONObject data) {
        double endLat = H5MapUtils.getDoubleValue(data, "endLat");
        double endLng = H5MapUtils.getDoubleValue(data, "endLng");
        return new WGS.LatLng(endLat, endLng);
    }

    /**
     * Read as an int and passed straight to the drive or bus query as its mode.
     */
    protected int getMode(JSONObject data) {
        return H5MapUtils.getIntValue(data, "mode");
    }

    protected String getCityCode(JSONObject data) {
        return data.getString("city");
    }

    protected int getIsIncludeNightBus(JSONObject data) {
        return H5MapUtils.getIntValue(data, "nightBus");
    }

    /**
     * Each array entry is read as an object with lat and lng. The result is never null: it is
     * empty when the key is missing or the array is empty, so callers iterate without a check.
     */
    protected List<WGS.LatLng> getThroughPoints(JSONObject data) {
        JSONArray throughPoints = data.getJSONArray("throughPoints");
        List<WGS.LatLng> points = new ArrayList<>();
        if (throughPoints != null && throughPoints.size() > 0) {
            for (int i = 0; i < throughPoints.size(); i++) {
                JSONObject point = throughPoints.getJSONObject(i);
                points.add(new WGS.LatLng(H5MapUtils.getDoubleValue(point, "lat"), H5MapUtils.getDoubleValue(point, "lng")));
            }
        }
        return points;
    }


    /**
     * Maps a TMC segment's traffic status text to a stroke color. The four recognised status
     * strings give green, yellow, red and a dark red, and any other status falls back to the
     * default route blue.
     */
    protected String getColor(String trafficStatus) {
        if (trafficStatus.equals("畅通")) {
            return "#00FF00";
        } else if (trafficStatus.equals("缓行")) {
            return "#FFFF00";
        } else if (trafficStatus.equals("拥堵")) {
            return "#FF0000";
        } else if (trafficStatus.equals("严重拥堵")) {
            return "#990033";
        } else {
            return getBlueColor();
        }
    }

    protected Point convertToPoint(LatLonPoint latLonPoint) {
        return new Point(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    protected Point convertToPoint(WGS.LatLng latLng) {
        return new Point(latLng.getLatitude(), latLng.getLongitude());
    }

    protected WGS.LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new WGS.LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    protected LatLonPoint convertToLatLonPoint(WGS.LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Returns a fresh list in every case, empty for null or empty input, so the drive query always
     * gets a list.
     */
    protected List<LatLonPoint> convertToLatLonPoints(List<WGS.LatLng> latLngList) {
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        if (latLngList == null || latLngList.size() == 0) {
            return latLonPoints;
        }
        for (WGS.LatLng latLng : latLngList) {
            latLonPoints.add(convertToLatLonPoint(latLng));
        }
        return latLonPoints;
    }


    // -- polyline module

    protected void addPointsToPolyline(List<Point> points, List<LatLonPoint> latAndLngList) {
        // Appends converted points in order; a null source list adds nothing.
        if (latAndLngList != null) {
            for (LatLonPoint latLonPoint : latAndLngList) {
                points.add(convertToPoint(latLonPoint));
            }
        }
    }

    /**
     * Bridges a gap between consecutive walk steps. When one step's last point differs from the
     * next step's first point, both are appended, so the single walk polyline runs straight across
     * the gap. Example: step A ends at (30.10, 120.20) and step B starts at (30.11, 120.21); those
     * two points go in before B's own points. If either step or either endpoint is missing,
     * nothing is added.
     */
    protected void checkDistanceToNextStep(List<Point> points, WalkStep currentWalkStep, WalkStep nextStep) {
        if (currentWalkStep != null && nextStep != null) {
            LatLonPoint currentLastPoint = getLastWalkPoint(currentWalkStep);
            LatLonPoint nextFirstPoint = getFirstWalkPoint(nextStep);
            if (currentLastPoint != null && nextFirstPoint != null && !currentLastPoint.equals(nextFirstPoint)) {
                points.add(convertToPoint(currentLastPoint));
                points.add(convertToPoint(nextFirstPoint));
            }
        }
    }

    /**
     * Null for a step without polyline points, which makes checkDistanceToNextStep skip the
     * bridge.
     */
    protected LatLonPoint getLastWalkPoint(WalkStep walkStep) {
        List<LatLonPoint> latLonPoints = walkStep.getPolyline();
        if (latLonPoints != null && latLonPoints.size() > 0) {
            return latLonPoints.get(latLonPoints.size() - 1);
        }
        return null;
    }

    protected LatLonPoint getFirstWalkPoint(WalkStep walkStep) {
        List<LatLonPoint> latLonPoints = walkStep.getPolyline();
        if (latLonPoints != null && latLonPoints.size() > 0) {
            return latLonPoints.get(0);
        }
        return null;
    }

    /**
     * Builds an empty Polyline in the input's style. The color is routeColor or the default blue,
     * zIndex is taken from the input or -1 when absent, routeWidth and iconWidth default to 8, and
     * iconPath is used as given. Points and colorList start as fresh lists so callers can append
     * directly.
     */
    protected Polyline initPolyline() {
        Polyline polyline = new Polyline();
        polyline.color = mInputData.getString("routeColor");
        polyline.color = TextUtils.isEmpty(polyline.color) ? getBlueColor() : polyline.color;
        polyline.zIndex = mInputData.containsKey("zIndex") ? H5MapUtils.getIntValue(mInputData, "zIndex") : -1;
        polyline.width = H5MapUtils.getFloatValue(mInputData, "routeWidth", ROUTE_WIDTH);
        polyline.iconWidth = H5MapUtils.getFloatValue(mInputData, "iconWidth", ROUTE_WIDTH);
        polyline.iconPath = mInputData.getString("iconPath");
        polyline.points = new ArrayList<>();
        polyline.colorList = new ArrayList<>();
        return polyline;
    }

    // --- map api module

    protected void zoomToSpan() {
        // Fits the camera to the start point, the end point and every vertex of the drawn
        // overlays, so parts of the route outside the start–end box stay visible. Without both
        // endpoints or a map it returns quietly.
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        try {
            RVLatLngBounds.Builder builder = new RVLatLngBounds.Builder(mAMap);
            builder.include(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()));
            builder.include(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()));

            // Points come from the drawn RVPolyline objects, so this has to run after the handler
            // has put the new overlays into mSavedPolylines.
            Iterator<RVPolyline> polylines = mSavedPolylines.iterator();
            while (polylines.hasNext()) {
                RVPolyline rvPolyline = polylines.next();
                List<RVLatLng> points = rvPolyline.getPoints();
                for (RVLatLng point : points) {
                    builder.include(point);
                }
            }
            RVLatLngBounds bounds = builder.build();
            // Any failure while building the bounds or animating is logged and swallowed, so the
            // handler still reaches its report.
            mAMap.animateCamera(RVCameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 150, 50));
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Adds the fixed start and end icons at the cached points and stores them so clearRoute can
     * remove them.
     */
    protected void addStartAndEndMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addStartAndEndMarker");
            return;
        }

        RVLogger.d(TAG, "addStartAndEndMarker");
        if (mStartPoint == null || mEndPoint == null) {
            RVLogger.d(TAG, "addStartAndEndMarker 起点或终点为null");
            return;
        }

        mStartMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_start)));

        mEndMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()))
                .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_end)));
    }

    /**
     * Places a marker at each through point from the input JSON, not from the search result. The
     * drive handler calls it, and restoreRoute calls it for any route type. Null entries are
     * skipped.
     */
    protected void addThroughPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addThroughPointMarker");
            return;
        }
        List<WGS.LatLng> throughPoints = getThroughPoints(mInputData);
        if (throughPoints == null || throughPoints.size() <= 0) {
            return;
        }
        mThroughPointMarkerList.clear();
        for (int i = 0; i < throughPoints.size(); i++) {
            WGS.LatLng point = throughPoints.get(i);
            if (point != null) {
                RVMarker mThroughMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                        .position(new RVLatLng(mAMap, point.getLatitude(), point.getLongitude()))
                        .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_through)));
                mThroughPointMarkerList.add(mThroughMarker);
            }
        }
    }

    /**
     * Places a transfer icon on each saved switch point. The title and snippet come from
     * mSavedSwitchPointDataMap when it holds the point; otherwise a default title and an empty
     * snippet are used.
     */
    protected void addSwitchPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addSwitchPointMarker");
            return;
        }
        List<WGS.LatLng> switchPoints = mSavedSwitchPointData;
        if (switchPoints == null || switchPoints.size() <= 0) {
            return;
        }
        mSwitchPointMarkerList.clear();
        for (int i = 0; i < switchPoints.size(); i++) {
            WGS.LatLng point = switchPoints.get(i);
            if (point != null) {
                boolean containsKey = mSavedSwitchPointDataMap.containsKey(point);
                String title = containsKey ? mSavedSwitchPointDataMap.get(point).first : "换乘点";
                String snippet = containsKey ? mSavedSwitchPointDataMap.get(point).second : "";
                RVMarker switchMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                        .position(new RVLatLng(mAMap, point.getLatitude(), point.getLongitude()))
                        .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_switch))
                        .title(title)
                        .snippet(snippet));
                mSwitchPointMarkerList.add(switchMarker);
            }
        }
    }

    /**
     * Draws the boarding and alighting icons at mFirstUpPoint and mLastDownPoint, labelled from
     * mSavedSwitchPointDataMap. For a bus leg the key is the departure station location, so the up
     * marker gets the line name only when that location equals the first polyline point. Bus
     * arrivals are never stored, so after a final bus leg the down marker keeps its default label;
     * a final railway leg stores its arrival stop and gets its name.
     */
    protected void addUpAndDownMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addUpAndDownMarker");
            return;
        }

        RVLogger.d(TAG, "addUpAndDownMarker");
        if (mFirstUpPoint == null || mLastDownPoint == null) {
            RVLogger.d(TAG, "addUpAndDownMarker 上下车位置null");
            return;
        }

        boolean upContainsKey = mSavedSwitchPointDataMap.containsKey(mFirstUpPoint);
        boolean downContainsKey = mSavedSwitchPointDataMap.containsKey(mLastDownPoint);
        String upTitle = upContainsKey ? mSavedSwitchPointDataMap.get(mFirstUpPoint).first : "上车点";
        String upSnippet = upContainsKey ? mSavedSwitchPointDataMap.get(mFirstUpPoint).second : "";
        String downTitle = downContainsKey ? mSavedSwitchPointDataMap.get(mLastDownPoint).first : "下车点";
        String downSnippet = downContainsKey ? mSavedSwitchPointDataMap.get(mLastDownPoint).second : "";

        mUpMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mFirstUpPoint.getLatitude(), mFirstUpPoint.getLongitude()))
                .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_up))
                .title(upTitle)
                .snippet(upSnippet));

        mDownMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mLastDownPoint.getLatitude(), mLastDownPoint.getLongitude()))
                .icon(RVBitmapDescriptorFactory.fromResource(mAMap, ResourceIds.drawable.amap_down))
                .title(downTitle)
                .snippet(downSnippet));
    }

    /**
     * Last point of the last walk sub-step before this step's transit leg. It indexes the lists
     * without size checks, so an empty walk or polyline throws; busRouteSearched runs it inside a
     * catch-all.
     */
    protected WGS.LatLng getLastWalkPoint(BusStep currentBusStep) {
        RouteBusWalkItem walkStepBefore = currentBusStep.getWalk();
        List<WalkStep> walkSteps = walkStepBefore.getSteps();
        WalkStep lastWalkStep = walkSteps.get(walkSteps.size() - 1);
        List<LatLonPoint> latLonPoints = lastWalkStep.getPolyline();
        LatLonPoint latLonPoint = latLonPoints.get(latLonPoints.size() - 1);
        return convertToLatLng(latLonPoint);
    }

    /**
     * First vertex of the bus line polyline, used as the boarding point; an empty polyline throws.
     */
    protected WGS.LatLng getFirstBuslinePoint(BusStep currentBusStep) {
        LatLonPoint latLonPoint = currentBusStep.getBusLine().getPolyline().get(0);
        return convertToLatLng(latLonPoint);
    }

    /**
     * Returns a dashed two-point connector from the end of the walk to the start of the bus line
     * when they differ, or null when they meet; addToPolylinesIfNotNull drops the null.
     */
    protected Polyline checkWalkToBusline(BusStep currentBusStep) {
        RVLogger.d(TAG, "checkWalkToBusline");
        WGS.LatLng lastPoint = getLastWalkPoint(currentBusStep);
        WGS.LatLng nextPoint = getFirstBuslinePoint(currentBusStep);
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkWalkToBusline connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * Two-point dashed segment in the input style. It serves every walking gap, the final leg to
     * the end point and the straight start-to-end fallback.
     */
    protected Polyline addWalkPolyLineByLatLonPoints(WGS.LatLng pointFrom, WGS.LatLng pointTo) {
        RVLogger.d(TAG, "addWalkPolyLineByLatLonPoints");
        Polyline polyline = initPolyline();
        polyline.points.add(convertToPoint(pointFrom));
        polyline.points.add(convertToPoint(pointTo));
        polyline.dottedLine = true;
        return polyline;
    }

    /**
     * Returns one dashed polyline per walk sub-step, so sub-steps stay separate lines; gaps
     * between them are not bridged here.
     */
    protected List<Polyline> addWalkPolyLinesByWalkSteps(List<WalkStep> walkSteps) {
        RVLogger.d(TAG, "addWalkPolyLinesByWalkSteps");
        List<Polyline> polylines = new ArrayList<>();
        for (WalkStep step : walkSteps) {
            List<LatLonPoint> latAndLngList = step.getPolyline();
            Polyline polyline = initPolyline();
            polyline.dottedLine = true;
            for (LatLonPoint latLonPoint : latAndLngList) {
                polyline.points.add(convertToPoint(latLonPoint));
            }
            polylines.add(polyline);
        }

        return polylines;
    }

    /**
     * Solid counterpart of addWalkPolyLineByLatLonPoints, used for bus-to-bus gaps and taxi legs.
     */
    protected Polyline addBusPolyLineByLatLonPoints(WGS.LatLng pointFrom, WGS.LatLng pointTo) {
        RVLogger.d(TAG, "addBusPolyLineByLatLonPoints pointFrom = " + pointFrom.getLatitude() + "," + pointFrom.getLongitude() + " pointTo:" + pointTo.getLatitude() + "," + pointTo.getLongitude());
        Polyline polyline = initPolyline();
        polyline.points.add(convertToPoint(pointFrom));
        polyline.points.add(convertToPoint(pointTo));
        return polyline;
    }

    /**
     * Solid polyline through the given points. A null list still returns a polyline, with no
     * points, so callers add it.
     */
    protected Polyline addBusPolyLineByLatLonPoints(List<LatLonPoint> points) {
        RVLogger.d(TAG, "addBusPolyLineByLatLonPoints list");
        Polyline polyline = initPolyline();
        if (points != null) {
            for (LatLonPoint latLonPoint : points) {
                polyline.points.add(convertToPoint(latLonPoint));
            }
        }
        return polyline;
    }

    /**
     * Dashed connector from where a bus line ends to where the next step's walk begins, or null
     * when they meet.
     */
    protected Polyline checkBusLineToNextWalk(BusStep currentBusStep, BusStep nextBusStep) {
        RVLogger.d(TAG, "checkBusLineToNextWalk");
        WGS.LatLng lastPoint = getLastBuslinePoint(currentBusStep);
        WGS.LatLng nextPoint = getFirstWalkPoint(nextBusStep);
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkBusLineToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    protected WGS.LatLng getLastBuslinePoint(BusStep currentBusStep) {
        List<LatLonPoint> lastBuslineLatAndLngList = currentBusStep.getBusLine().getPolyline();
        LatLonPoint latLonPoint = lastBuslineLatAndLngList.get(lastBuslineLatAndLngList.size() - 1);
        return convertToLatLng(latLonPoint);
    }

    /**
     * First point of the next step's first walk sub-step. Callers check that this sub-step exists,
     * but an empty polyline still throws.
     */
    protected WGS.LatLng getFirstWalkPoint(BusStep nextBusStep) {
        RouteBusWalkItem walkStep = nextBusStep.getWalk();
        List<LatLonPoint> latAndLngList = walkStep.getSteps().get(0).getPolyline();
        LatLonPoint latLonPoint = latAndLngList.get(0);
        return convertToLatLng(latLonPoint);
    }

    /**
     * Used when the next step has a bus line and no walk, so the bridge is solid rather than
     * dashed like the walking connectors.
     */
    protected Polyline checkBusEndToNextBusStart(BusStep currentBusStep, BusStep nextBusStep) {
        RVLogger.d(TAG, "checkBusEndToNextBusStart");
        WGS.LatLng lastPoint = getLastBuslinePoint(currentBusStep);
        WGS.LatLng nextPoint = getFirstBuslinePoint(nextBusStep);
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkBusEndToNextBusStart connect");
            return addBusPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * Dashed link from a bus line's last point to the next railway's departure station when the
     * two differ.
     */
    protected Polyline checkBusLineToNextRailway(BusStep currentBusStep, BusStep nextBusStep) {
        RVLogger.d(TAG, "checkBusLineToNextRailway");
        WGS.LatLng lastPoint = getLastBuslinePoint(currentBusStep);
        WGS.LatLng nextPoint = convertToLatLng(nextBusStep.getRailway().getDeparturestop().getLocation());
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkBusLineToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * Lets the check* helpers return null for "no gap" without every caller branching.
     */
    protected void addToPolylinesIfNotNull(List<Polyline> polylines, Polyline polyline) {
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * Dashed link from a railway arrival stop to the first point of the following walk.
     */
    protected Polyline checkRailwayToNextWalk(BusStep currentBusStep, BusStep nextBusStep) {
        RVLogger.d(TAG, "checkRailwayToNextWalk");
        WGS.LatLng lastPoint = convertToLatLng(currentBusStep.getRailway().getArrivalstop().getLocation());
        WGS.LatLng nextPoint = getFirstWalkPoint(nextBusStep);
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * Dashed link between one railway's arrival stop and the next railway's departure stop, for a
     * change of trains.
     */
    protected Polyline checkRailwayToNextRailway(BusStep currentBusStep, BusStep nextBusStep) {
        RVLogger.d(TAG, "checkRailwayToNextRailway");
        WGS.LatLng lastPoint = convertToLatLng(currentBusStep.getRailway().getArrivalstop().getLocation());
        WGS.LatLng nextPoint = convertToLatLng(nextBusStep.getRailway().getDeparturestop().getLocation());
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * Dashed link from a railway arrival stop to the pickup origin of the next taxi leg.
     */
    protected Polyline checkRailwayToNextTaxi(BusStep currentBusStep, BusStep nexStep) {
        RVLogger.d(TAG, "checkRailwayToNextTaxi");
        WGS.LatLng lastPoint = convertToLatLng(currentBusStep.getRailway().getArrivalstop().getLocation());
        WGS.LatLng nextPoint = convertToLatLng(nexStep.getTaxi().getOrigin());
        if (!lastPoint.equals(nextPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextTaxi connect");
            return addWalkPolyLineByLatLonPoints(lastPoint, nextPoint);
        }
        return null;
    }

    /**
     * The line is built only from station locations, in order: departure, every via stop, then
     * arrival. Example: a departure, two via stops and an arrival give a four-point solid
     * polyline.
     */
    protected Polyline addRailwayStep(RouteRailwayItem railwayItem) {
        List<LatLonPoint> latAndLngList = new ArrayList<>();
        List<RailwayStationItem> stations = new ArrayList<>();
        stations.add(railwayItem.getDeparturestop());
        stations.addAll(railwayItem.getViastops());
        stations.add(railwayItem.getArrivalstop());
        for (RailwayStationItem station : stations) {
            latAndLngList.add(station.getLocation());
        }
        return addBusPolyLineByLatLonPoints(latAndLngList);
    }

    // ---- listener module

    protected void reportResult(boolean success, float busDistance, float busTotalTime, int errorCode) {
        JSONObject ret = new JSONObject();
        if (success) {
            ret.put("success", true);
            ret.put("distance", busDistance);
            ret.put("duration", busTotalTime);
            RVLogger.d(TAG, "distance = " + busDistance + " duration" + busTotalTime);
        } else {
            ret.put("success", false);
            ret.put("errorCode", errorCode);
        }
        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(ret);
        }
    }

    /**
     * Builds a snippet of the form "(departure-->arrival) " followed by a station count, computed
     * as pass stations plus one; for example, 4 stations passed gives 5.
     */
    protected String getBusSnippet(RouteBusLineItem item) {
        return "(" + item.getDepartureBusStation().getBusStationName() + "-->"
                + item.getArrivalBusStation().getBusStationName() + ") "
                + "经过" + (item.getPassStationNum() + 1) + "站";
    }

    /**
     * Handles a bus result. On success it takes only the first path, records its distance and
     * duration, and walks the steps to build polylines, transfer points and labels before drawing.
     * Any other error code, a null result or an empty path list skips drawing and reports failure
     * with that code.
     */
    protected void busRouteSearched(BusRouteResult result, int errorCode) {
        RVLogger.d(TAG, "busRouteSearched errorCode = " + errorCode);
        float busDistance = 0;
        float busTotalTime = 0L;
        boolean success = false;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                if (result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        BusPath busPath = result.getPaths().get(0);
                        if (busPath == null) {
                            reportResult(success, busDistance, busTotalTime, errorCode);
                            return;
                        }
                        success = true;
                        busDistance = 0 + busPath.getDistance();
                        busTotalTime = 0 + busPath.getDuration();
                        List<Polyline> polylines = new ArrayList<Polyline>(1);
                        List<BusStep> stepList = busPath.getSteps();
                        // Guards mFirstUpPoint so it keeps the first transit boarding point;
                        // mLastDownPoint is overwritten by each later leg and so ends at the last
                        // one.
                        boolean upDone = false;
                        try {
                            // For every step except the last, the checks below compare this step
                            // with the next. Several can fire for one pair, and each adds a
                            // connector, or none when the ends meet, plus transfer points. The
                            // last step gets only the walk-to-bus check.
                            for (int j = 0; j < stepList.size(); j++) {
                                BusStep step = stepList.get(j);
                                if (j < stepList.size() - 1) {
                                    BusStep nextStep = stepList.get(j + 1);
                                    // Walk then bus in the same step: the walk end is bridged to
                                    // the line start, and the line start becomes a transfer point.
                                    if (step.getWalk() != null && step.getBusLine() != null) {
                                        addToPolylinesIfNotNull(polylines, checkWalkToBusline(step));
                                        mSavedSwitchPointData.add(getFirstBuslinePoint(step));
                                    }
                                    if (step.getBusLine() != null && nextStep.getWalk() != null && nextStep.getWalk().getSteps().size() > 0) {
                                        addToPolylinesIfNotNull(polylines, checkBusLineToNextWalk(step, nextStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(step));
                                    }
                                    // Bus straight into another bus with no walk between: a solid
                                    // bridge, with both the leaving and the boarding points
                                    // recorded as transfer points.
                                    if (step.getBusLine() != null && nextStep.getWalk() == null && nextStep.getBusLine() != null) {
                                        addToPolylinesIfNotNull(polylines, checkBusEndToNextBusStart(step, nextStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(step));
                                        mSavedSwitchPointData.add(getFirstBuslinePoint(nextStep));
                                    }
                                    if (step.getBusLine() != null && nextStep.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkBusLineToNextRailway(step, nextStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(step));
                                        mSavedSwitchPointData.add(convertToLatLng(nextStep.getRailway().getDeparturestop().getLocation()));
                                    }
                                    // Railway then walk, railway then railway, and railway then
                                    // taxi each bridge from the arrival stop and record it, plus
                                    // the next boarding point where there is one.
                                    if (nextStep.getWalk() != null && nextStep.getWalk().getSteps().size() > 0 && step.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextWalk(step, nextStep));
                                        mSavedSwitchPointData.add(convertToLatLng(step.getRailway().getArrivalstop().getLocation()));
                                    }
                                    if (nextStep.getRailway() != null && step.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextRailway(step, nextStep));
                                        mSavedSwitchPointData.add(convertToLatLng(step.getRailway().getArrivalstop().getLocation()));
                                        mSavedSwitchPointData.add(convertToLatLng(nextStep.getRailway().getDeparturestop().getLocation()));
                                    }
                                    if (step.getRailway() != null && nextStep.getTaxi() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextTaxi(step, nextStep));
                                        mSavedSwitchPointData.add(convertToLatLng(step.getRailway().getArrivalstop().getLocation()));
                                        mSavedSwitchPointData.add(convertToLatLng(nextStep.getTaxi().getOrigin()));
                                    }
                                } else if (step.getWalk() != null && step.getBusLine() != null) {
                                    addToPolylinesIfNotNull(polylines, checkWalkToBusline(step));
                                    mSavedSwitchPointData.add(getFirstBuslinePoint(step));
                                }
                                // The step's own walk is drawn as dashed per-sub-step lines. A
                                // step with no walk, bus line, railway or taxi instead gets a
                                // straight dashed line from the overall start to the overall end.
                                if (step.getWalk() != null && step.getWalk().getSteps().size() > 0) {
                                    List<WalkStep> walkSteps = step.getWalk().getSteps();
                                    List<Polyline> polylineOptions = addWalkPolyLinesByWalkSteps(walkSteps);
                                    polylines.addAll(polylineOptions);
                                } else if (step.getBusLine() == null) {
                                    if (step.getRailway() == null && step.getTaxi() == null) {
                                        RVLogger.d(TAG, "无规划信息，直接连接起点和终点");
                                        addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(mStartPoint, mEndPoint));
                                    }
                                }
                                // Bus leg: a solid line along its polyline, plus, on the final
                                // step, a dashed line from the line's end to the overall end
                                // point. The departure station location is keyed to the line name
                                // and station summary for marker labels.
                                if (step.getBusLine() != null) {
                                    RouteBusLineItem busLine = step.getBusLine();
                                    if (!upDone) {
                                        List<LatLonPoint> latLonPoints = busLine.getPolyline();
                                        if (latLonPoints != null && latLonPoints.size() > 0) {
                                            mFirstUpPoint = convertToLatLng(latLonPoints.get(0));
                                            upDone = true;
                                        }
                                    }
                                    mLastDownPoint = getLastBuslinePoint(step);
                                    addToPolylinesIfNotNull(polylines, addBusPolyLineByLatLonPoints(busLine.getPolyline()));
                                    if (j == stepList.size() - 1) {
                                        addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(getLastBuslinePoint(step), mEndPoint));
                                    }
                                    BusStationItem departureBusStation = busLine.getDepartureBusStation();
                                    mSavedSwitchPointDataMap.put(convertToLatLng(departureBusStation.getLatLonPoint()), new Pair<>(busLine.getBusLineName(), getBusSnippet(busLine)));
                                }
                                // Railway leg: a station-to-station line and the same
                                // boarding/alighting updates as the bus case. Both stop locations
                                // are labelled with the stop name and the railway name.
                                if (step.getRailway() != null) {
                                    RouteRailwayItem railway = step.getRailway();
                                    if (!upDone) {
                                        mFirstUpPoint = convertToLatLng(railway.getDeparturestop().getLocation());
                                        upDone = true;
                                    }
                                    mLastDownPoint = convertToLatLng(railway.getArrivalstop().getLocation());
                                    addToPolylinesIfNotNull(polylines, addRailwayStep(step.getRailway()));
                                    if (j == stepList.size() - 1) {
                                        addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(convertToLatLng(railway.getArrivalstop().getLocation()), mEndPoint));
                                    }
                                    mSavedSwitchPointDataMap.put(convertToLatLng(railway.getDeparturestop().getLocation()), new Pair<>(railway.getDeparturestop().getName() + "上车", railway.getName()));
                                    mSavedSwitchPointDataMap.put(convertToLatLng(railway.getArrivalstop().getLocation()), new Pair<>(railway.getArrivalstop().getName() + "下车", railway.getName()));
                                }
                                // Taxi leg: a solid origin-to-destination line, with the origin
                                // labelled for markers.
                                if (step.getTaxi() != null) {
                                    addToPolylinesIfNotNull(polylines, addBusPolyLineByLatLonPoints(convertToLatLng(step.getTaxi().getOrigin()), convertToLatLng(step.getTaxi().getDestination())));
                                    mSavedSwitchPointDataMap.put(convertToLatLng(step.getTaxi().getOrigin()), new Pair<>(step.getTaxi().getmSname() + "打车", "到终点"));
                                }
                            }
                            // The drawn overlays go to mSavedPolylines for clearRoute and
                            // zoomToSpan, and the raw data replaces mSavedPolylinesData for
                            // restoreRoute.
                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);
                            addStartAndEndMarker();
                            // Up/down markers are added before their points leave the switch list.
                            // The removals come before addSwitchPointMarker so those two positions
                            // don't get switch icons as well. List.remove drops only the first
                            // equal entry, so a duplicate of either point still gets a switch
                            // marker.
                            addUpAndDownMarker();
                            mSavedSwitchPointData.remove(mFirstUpPoint);
                            mSavedSwitchPointData.remove(mLastDownPoint);
                            addSwitchPointMarker();
                            zoomToSpan();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }

                    }
                }
            }
        }
        // Single report point for every exit except the early return on a null first path.
        reportResult(success, busDistance, busTotalTime, errorCode);
    }

    /**
     * Draws the first ride path as one solid polyline: overall start, then every step's points in
     * order, then overall end. With no step list the polyline keeps no points. Only start and end
     * markers are added.
     */
    protected void rideRouteSearched(RideRouteResult result, int errorCode) {
        RVLogger.d(TAG, "rideRouteSearched errorCode = " + errorCode);
        float rideDistance = 0;
        float rideTotalTime = 0L;
        boolean success = false;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                if (result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        RidePath ridePath = result.getPaths().get(0);
                        if (ridePath == null) {
                            reportResult(success, rideDistance, rideTotalTime, errorCode);
                            return;
                        }
                        success = true;
                        rideDistance = 0 + ridePath.getDistance();
                        rideTotalTime = 0 + ridePath.getDuration();

                        try {
                            List<Polyline> polylines = new ArrayList<Polyline>(1);
                            List<Point> latAndLngList = new ArrayList<Point>();

                            // The polyline goes into the list before its points are filled; the
                            // points are copied in later through the same object reference.
                            Polyline polyline = initPolyline();
                            latAndLngList.add(convertToPoint(mStartPoint));
                            polylines.add(polyline);

                            List<RideStep> steps = ridePath.getSteps();
                            if (steps != null) {
                                for (RideStep step : steps) {
                                    addPointsToPolyline(latAndLngList, step.getPolyline());
                                }
                                latAndLngList.add(convertToPoint(mEndPoint));
                                polyline.points.addAll(latAndLngList);
                            }

                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);

                            addStartAndEndMarker();
                            zoomToSpan();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }
                }
            }
        }
        reportResult(success, rideDistance, rideTotalTime, errorCode);
    }

    /**
     * Draws the first drive path, coloured by traffic where the steps carry TMC segments. With the
     * dash config on, the stretch from the start point onto the road and from the road to the end
     * point become separate dashed polylines; otherwise they join the single traffic polyline.
     * Unlike the walk and ride handlers, this one also adds through-point markers.
     */
    protected void driveRouteSearched(DriveRouteResult result, int errorCode) {
        RVLogger.d(TAG, "driveRouteSearched errorCode = " + errorCode);
        float routeDistance = 0;
        float routeTotalTime = 0L;
        boolean success = false;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                if (result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        if (drivePath == null) {
                            reportResult(success, routeDistance, routeTotalTime, errorCode);
                            return;
                        }
                        success = true;

                        try {
                            routeDistance = 0 + drivePath.getDistance();
                            routeTotalTime = 0 + drivePath.getDuration();
                            List<Polyline> polylines = new ArrayList<Polyline>(1);

                            Polyline polylineBefore = null;
                            Polyline polylineTraffic = null;
                            Polyline polylineAfter = null;

                            boolean supportDash = mMapContainer.configController.isShowRouteWithDash();
                            if (supportDash) {
                                polylineBefore = initPolyline();
                                polylineAfter = initPolyline();
                            }

                            // The dashed lines are listed before the traffic line, so the list
                            // order is before, after, traffic.
                            if (polylineBefore != null) {
                                polylineBefore.dottedLine = true;
                                polylines.add(polylineBefore);
                            }
                            if (polylineAfter != null) {
                                polylineAfter.dottedLine = true;
                                polylines.add(polylineAfter);
                            }

                            polylineTraffic = initPolyline();
                            polylines.add(polylineTraffic);

                            List<Point> latAndLngList = new ArrayList<Point>();

                            List<DriveStep> steps = drivePath.getSteps();
                            List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
                            // The points and TMC segments of all steps are joined into flat lists
                            // in path order.
                            List<TMC> tmCs = new ArrayList<TMC>();
                            if (steps != null) {
                                for (DriveStep step : steps) {
                                    latLonPoints.addAll(step.getPolyline());
                                    tmCs.addAll(step.getTMCs());
                                }

                                // Without traffic data the whole road is one plain polyline in the
                                // route color, and the start and end links are dashed or inline
                                // depending on the config.
                                if (tmCs.isEmpty()) {
                                    if (polylineBefore != null) {
                                        polylineBefore.points.add(convertToPoint(mStartPoint));
                                        polylineBefore.points.add(convertToPoint(latLonPoints.get(0)));
                                    } else {
                                        latAndLngList.add(convertToPoint(mStartPoint));
                                    }
                                    addPointsToPolyline(latAndLngList, latLonPoints);
                                    if (polylineAfter != null) {
                                        polylineAfter.points.add(convertToPoint(latLonPoints.get(latLonPoints.size() - 1)));
                                        polylineAfter.points.add(convertToPoint(mEndPoint));
                                    } else {
                                        latAndLngList.add(convertToPoint(mEndPoint));
                                    }
                                } else {
                                    //经过路线
                                    if (polylineBefore != null) {
                                        // With traffic data the points come from the TMC segments,
                                        // not the step polylines. colorList starts with blue for
                                        // the link into the first TMC point, then gets one entry
                                        // per added TMC point.
                                        polylineBefore.points.add(convertToPoint(mStartPoint));
                                        polylineBefore.points.add(convertToPoint(tmCs.get(0).getPolyline().get(0)));
                                        latAndLngList.add(convertToPoint(tmCs.get(0).getPolyline().get(0)));
                                        polylineTraffic.colorList.add(getBlueColor());
                                    } else {
                                        latAndLngList.add(convertToPoint(mStartPoint));
                                        latAndLngList.add(convertToPoint(tmCs.get(0).getPolyline().get(0)));
                                        polylineTraffic.colorList.add(getBlueColor());
                                    }
                                    Point lastTmcPoint = null;
                                    // Index 0 of each TMC is skipped, so each TMC continues from
                                    // the point before it; only the first TMC's first point was
                                    // added above. Example without dashes: two TMCs of three
                                    // points each give start, first TMC point, four TMC points and
                                    // end, seven points in all. The six colors are blue, the first
                                    // status color twice, the second twice, then blue for the
                                    // final link.
                                    for (int j = 0; j < tmCs.size(); j++) {
                                        TMC tmc = tmCs.get(j);
                                        String status = tmc.getStatus();
                                        String color = getColor(status);
                                        List<LatLonPoint> tmcLatLon = tmc.getPolyline();
                                        for (int k = 1; k < tmcLatLon.size(); k++) {
                                            lastTmcPoint = convertToPoint(tmcLatLon.get(k));
                                            latAndLngList.add(lastTmcPoint);
                                            polylineTraffic.colorList.add(color);
                                        }
                                    }
                                    //路段后颜色
                                    if (polylineAfter != null) {
                                        // lastTmcPoint is the last point added, so the dashed tail
                                        // starts where the coloured line stops. It stays null only
                                        // when no TMC has more than one point.
                                        if (lastTmcPoint != null) {
                                            polylineAfter.points.add(lastTmcPoint);
                                        }
                                        polylineAfter.points.add(convertToPoint(mEndPoint));
                                    } else {
                                        latAndLngList.add(convertToPoint(mEndPoint));
                                        polylineTraffic.colorList.add(getBlueColor());
                                    }
                                }
                                // Copied into the traffic polyline after both branches, whichever
                                // of them filled latAndLngList.
                                polylineTraffic.points.addAll(latAndLngList);
                            }

                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);
                            addStartAndEndMarker();
                            addThroughPointMarker();
                            zoomToSpan();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }
                }
            }
        }
        reportResult(success, routeDistance, routeTotalTime, errorCode);
    }

    /**
     * Handles a walk result. Distance and duration are summed from the first path's steps, and the
     * whole path is drawn as one polyline from the start, through every step with gaps bridged, to
     * the end. Success also requires start and target positions in the result. Unlike the other
     * handlers, it builds its own report with pathCount and walk-specific keys.
     */
    protected void walkRouteSearched(WalkRouteResult result, int errorCode) {
        RVLogger.d(TAG, "walkRouteSearched errorCode = " + errorCode);
        float walkDistance = 0;
        int walkTotalTime = 0;
        int pathCount = 0;
        boolean success = false;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0
                    && result.getStartPos() != null && result.getTargetPos() != null) {
                success = true;
                WalkPath walkPath = result.getPaths().get(0);
                // Counts every returned path, though only the first is drawn and measured.
                pathCount = result.getPaths().size();
                try {
                    List<WalkStep> steps = walkPath.getSteps();
                    if (steps != null && steps.size() > 0) {
                        for (WalkStep walkStep : steps) {
                            // Example: steps of 120 m/90 s and 80 m/60 s give a walkDistance of
                            // 200 and a walkTotalTime of 150.
                            walkDistance += walkStep.getDistance();
                            walkTotalTime += walkStep.getDuration();
                        }
                    }

                    List<Polyline> polylines = new ArrayList<Polyline>(1);
                    Polyline polyline = initPolyline();
                    polylines.add(polyline);

                    List<Point> latAndLngList = new ArrayList<Point>();
                    //获取行驶步骤中所有点
                    if (steps != null && steps.size() > 0) {
                        latAndLngList.add(convertToPoint(mStartPoint));
                        // Null for the first step, so no bridge is tried before it.
                        WalkStep lastWalkStep = null;
                        for (WalkStep walkStep : steps) {
                            checkDistanceToNextStep(latAndLngList, lastWalkStep, walkStep);
                            addPointsToPolyline(latAndLngList, walkStep.getPolyline());
                            lastWalkStep = walkStep;
                        }
                        latAndLngList.add(convertToPoint(mEndPoint));
                        polyline.points.addAll(latAndLngList);
                    }


                    mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                    mSavedPolylinesData.clear();
                    mSavedPolylinesData.addAll(polylines);

                    addStartAndEndMarker();
                    zoomToSpan();
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }

        // Distance and duration go out under both the walk-specific and the generic keys, so
        // readers of either key get the same numbers.
        JSONObject ret = new JSONObject();
        if (success) {
            ret.put("success", true);
            ret.put("pathCount", pathCount);
            ret.put("walkDistance", walkDistance);
            ret.put("walkDuration", walkTotalTime);
            ret.put("distance", walkDistance);
            ret.put("duration", walkTotalTime);
            RVLogger.d(TAG, "walkDistance = " + walkDistance + " walkDuration" + walkTotalTime + " pathCount =" + pathCount);
        } else {
            ret.put("success", false);
            ret.put("errorCode", errorCode);
        }
        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(ret);
        }

    }

    /**
     * Default route color, used when routeColor is empty, for unrecognised traffic statuses and
     * for the links without traffic data in the drive line.
     */
    protected String getBlueColor() {
        return "#537edc";
    }

}
