/*
 * Converts a Google Directions-style JSON response into AMap route result objects for walking,
 * riding and driving. Each parser walks routes, then legs, then steps, and turns every step's
 * distance value, duration value and encoded polyline into an AMap step, with one path per route.
 * The ride and drive parsers also sum step totals per path. The walk parser instead records the
 * first point of the first route and the last point of that route's final step as start and
 * target. A missing key or wrong type makes org.json or a cast throw; the catch logs it and the
 * partly filled result is still returned.
 */
package com.alibaba.ariver.commonability.map.google.route;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleRouteParser {
    private static final String TAG = "GoogleRouteParser";
    /**
     * Key names read at each level: routes, then legs, then steps, and per step distance.value,
     * duration.value and polyline.points.
     */
    private static final String ROUTES = "routes";
    private static final String LEGS = "legs";
    private static final String STEPS = "steps";
    private static final String DISTANCE = "distance";
    private static final String VALUE = "value";
    private static final String DURATION = "duration";
    private static final String POLYLINE = "polyline";
    private static final String POINTS = "points";
    /**
     * Builds one WalkPath per route with one WalkStep for every step across all its legs. It sets
     * no path totals but does set the result's start and target positions.
     */
    public static WalkRouteResult parseWalkRoute(JSONObject response) {
        WalkRouteResult walkRouteResult = new WalkRouteResult();
        try {
            List<WalkPath> allPaths = new ArrayList<>();
            walkRouteResult.setPaths(allPaths);
            JSONArray routes = response.getJSONArray(ROUTES);
            if (routes == null) return walkRouteResult;
            LatLonPoint startPos = null;
            LatLonPoint targetPos = null;
            for (int r = 0; r < routes.length(); r++) {
                WalkPath path = new WalkPath();
                allPaths.add(path);
                List<WalkStep> allSteps = new ArrayList<>();
                path.setSteps(allSteps);
                JSONObject eachRoute = (JSONObject)routes.get(r);
                JSONArray legs = eachRoute.getJSONArray(LEGS);
                if (legs == null) return walkRouteResult;
                for (int l = 0; l < legs.length(); l++) {
                    JSONObject eachLeg = (JSONObject)legs.get(l);
                    JSONArray steps = eachLeg.getJSONArray(STEPS);
                    if (steps == null) return walkRouteResult;
                    for (int s = 0; s < steps.length(); s++) {
                        // The (int) casts unbox an Integer, so they succeed only when org.json
                        // parsed the number as an Integer. Any other numeric type throws
                        // ClassCastException into the catch.
                        int distance = (int)((JSONObject)((JSONObject)steps.get(s)).get(DISTANCE)).get(VALUE);
                        int duration = (int)((JSONObject)((JSONObject)steps.get(s)).get(DURATION)).get(VALUE);
                        // Each step's encoded polyline is decoded into LatLng points, then copied
                        // point by point into AMap LatLonPoints.
                        List<LatLng> polyline = decode((String)((JSONObject)((JSONObject)steps.get(s)).get(POLYLINE)).get(POINTS));
                        if (polyline == null) return walkRouteResult;
                        List<LatLonPoint> latLonPoints = new ArrayList<>();
                        for (int p = 0; p < polyline.size(); p++) {
                            latLonPoints.add(new LatLonPoint(polyline.get(p).latitude, polyline.get(p).longitude));
                        }
                        RVLogger.d(TAG, "parseWalkRoute........distance = " + distance + ", duration = " + duration + "points.size = " + latLonPoints.size());
                        WalkStep step = new WalkStep();
                        step.setDistance(distance);
                        step.setDuration(duration);
                        step.setPolyline(latLonPoints);
                        allSteps.add(step);
                        // Only step 0 of leg 0 of route 0 qualifies. If that step decodes to no
                        // points, startPos stays null rather than falling back to a later step.
                        if (r == 0 && l == 0 && s == 0 && latLonPoints.size() > 0) {
                            startPos = latLonPoints.get(0);
                        }
                        // The target is the last point of the last step of the last leg of route
                        // 0; later routes never affect start or target.
                        if (r == 0 && l == legs.length() - 1 && s == steps.length() - 1 && latLonPoints.size() > 0) {
                            targetPos = latLonPoints.get(latLonPoints.size() - 1);
                        }
                    }
                }

            }
            // Start and target are set only when the whole traversal finishes without an
            // exception.
            walkRouteResult.setStartPos(startPos);
            walkRouteResult.setTargetPos(targetPos);
        } catch (Throwable t) {
            // Errors are logged through RVLogger here, whereas the ride and drive parsers only
            // print the stack trace.
            RVLogger.e(TAG, t);
        }
        return walkRouteResult;
    }

    /**
     * Same traversal as the walk parser, but each RidePath also gets the sum of its steps'
     * distances and durations over all legs; start and target are not set. For example, steps with
     * values 120/90 and 300/200 give a path distance of 420 and a duration of 290.
     */
    public static RideRouteResult parseRideRoute(JSONObject response) {
        RideRouteResult rideRouteResult = new RideRouteResult();
        try {
            List<RidePath> allPaths = new ArrayList<>();
            rideRouteResult.setPaths(allPaths);
            JSONArray routes = response.getJSONArray(ROUTES);
            if (routes == null) return rideRouteResult;
            for (int r = 0; r < routes.length(); r++) {
                RidePath path = new RidePath();
                allPaths.add(path);
                List<RideStep> allSteps = new ArrayList<>();
                path.setSteps(allSteps);
                // Totals reset for each route, so each path holds only its own sums. The duration
                // total is a long, although each step's value is read as an int.
                int totalDistance = 0;
                long totalDuration = 0;
                JSONObject eachRoute = (JSONObject)routes.get(r);
                JSONArray legs = eachRoute.getJSONArray(LEGS);
                if (legs == null) return rideRouteResult;
                for (int l = 0; l < legs.length(); l++) {
                    JSONObject eachLeg = (JSONObject)legs.get(l);
                    JSONArray steps = eachLeg.getJSONArray(STEPS);
                    if (steps == null) return rideRouteResult;
                    for (int s = 0; s < steps.length(); s++) {
                        int distance = (int)((JSONObject)((JSONObject)steps.get(s)).get(DISTANCE)).get(VALUE);
                        totalDistance = totalDistance + distance;
                        int duration = (int)((JSONObject)((JSONObject)steps.get(s)).get(DURATION)).get(VALUE);
                        totalDuration = totalDuration + duration;
                        List<LatLng> polyline = decode((String)((JSONObject)((JSONObject)steps.get(s)).get(POLYLINE)).get(POINTS));
                        if (polyline == null) return rideRouteResult;
                        List<LatLonPoint> latLonPoints = new ArrayList<>();
                        for (int p = 0; p < polyline.size(); p++) {
                            latLonPoints.add(new LatLonPoint(polyline.get(p).latitude, polyline.get(p).longitude));
                        }
                        RVLogger.d(TAG, "parseRideRoute........distance = " + distance + ", duration = " + duration + "points.size = " + latLonPoints.size());
                        RideStep step = new RideStep();
                        step.setDistance(distance);
                        step.setDuration(duration);
                        step.setPolyline(latLonPoints);
                        allSteps.add(step);
                    }
                }
                RVLogger.d(TAG, "parseRideRoute........totalDistance = " + totalDistance + ", totalDuration = " + totalDuration);
                // Totals are set only after every leg is read, so an exception midway leaves this
                // path without totals.
                path.setDistance(totalDistance);
                path.setDuration(totalDuration);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return rideRouteResult;
    }

    /**
     * Mirrors parseRideRoute with the drive types: per-route distance and duration totals are
     * summed across legs, and no start or target is set.
     */
    public static DriveRouteResult parseDriveRoute(JSONObject response) {
        DriveRouteResult driveRouteResult = new DriveRouteResult();
        try {
            List<DrivePath> allPaths = new ArrayList<>();
            driveRouteResult.setPaths(allPaths);
            JSONArray routes = response.getJSONArray(ROUTES);
            if (routes == null) return driveRouteResult;
            for (int r = 0; r < routes.length(); r++) {
                DrivePath path = new DrivePath();
                allPaths.add(path);
                List<DriveStep> allSteps = new ArrayList<>();
                path.setSteps(allSteps);
                int totalDistance = 0;
                long totalDuration = 0;
                JSONObject eachRoute = (JSONObject)routes.get(r);
                JSONArray legs = eachRoute.getJSONArray(LEGS);
                if (legs == null) return driveRouteResult;
                for (int l = 0; l < legs.length(); l++) {
                    JSONObject eachLeg = (JSONObject)legs.get(l);
                    JSONArray steps = eachLeg.getJSONArray(STEPS);
                    if (steps == null) return driveRouteResult;
                    for (int s = 0; s < steps.length(); s++) {
                        int distance = (int)((JSONObject)((JSONObject)steps.get(s)).get(DISTANCE)).get(VALUE);
                        totalDistance = totalDistance + distance;
                        int duration = (int)((JSONObject)((JSONObject)steps.get(s)).get(DURATION)).get(VALUE);
                        totalDuration = totalDuration + duration;
                        List<LatLng> polyline = decode((String)((JSONObject)((JSONObject)steps.get(s)).get(POLYLINE)).get(POINTS));
                        if (polyline == null) return driveRouteResult;
                        List<LatLonPoint> latLonPoints = new ArrayList<>();
                        for (int p = 0; p < polyline.size(); p++) {
                            latLonPoints.add(new LatLonPoint(polyline.get(p).latitude, polyline.get(p).longitude));
                        }
                        RVLogger.d(TAG, "parseDriveRoute........distance = " + distance + ", duration = " + duration + "points.size = " + latLonPoints.size());
                        DriveStep step = new DriveStep();
                        step.setDistance(distance);
                        step.setDuration(duration);
                        step.setPolyline(latLonPoints);
                        allSteps.add(step);
                    }
                }
                RVLogger.d(TAG, "parseDriveRoute........totalDistance = " + totalDistance + ", totalDuration = " + totalDuration);
                path.setDistance(totalDistance);
                path.setDuration(totalDuration);
            }

        }catch (Throwable t) {
            t.printStackTrace();
        }
        return driveRouteResult;
    }

    /**
     * Decodes an encoded polyline string into a list of coordinates.
     */
    public static List<LatLng> decode(final String encodedPath) {
        // Each coordinate is a sign-folded delta in units of 1e-5 degrees, written as 5-bit chunks
        // offset by 63, with 0x20 marking that more chunks follow. Latitude and longitude
        // alternate, and their deltas accumulate into running absolute values.
        List<LatLng> poly = new ArrayList<LatLng>();
        // Null or empty input yields an empty list, never null.
        if (TextUtils.isEmpty(encodedPath)) return poly;
        int len = encodedPath.length();
        int path = 0;
        int lat = 0;
        int lng = 0;
        while (path < len) {
            // result starts at 1 and each chunk adds (char - 64) shifted into place. A
            // continuation chunk adds 0x1f more than its payload and the final chunk one less, and
            // these extra terms cancel the initial 1. result therefore ends as the plain
            // concatenated payload; for example, the two chars "`@" give 1 + 32 + 0 = 33.
            int result = 1;
            int shift = 0;
            int b;
            do {
                // A string that ends in the middle of a coordinate makes charAt throw
                // StringIndexOutOfBoundsException, which the parsers' catch blocks handle.
                b = encodedPath.charAt(path++) - 63 - 1;
                result += (b << shift);
                shift += 5;
            } while (b >= 0x1f);
            // A low bit of 1 means a negative delta. For example, 'A' gives result 2 and adds +1;
            // '@' gives result 1 and adds ~0 = -1; and the 33 from "`@" adds ~16 = -17.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Longitude is read the same way, from the chars right after the latitude ones.
            result = 1;
            shift = 0;
            do {
                b = encodedPath.charAt(path++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Scales the running integers by 1e-5, so a latitude total of 3812345 becomes 38.12345
            // degrees.
            poly.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return poly;
    }
}
