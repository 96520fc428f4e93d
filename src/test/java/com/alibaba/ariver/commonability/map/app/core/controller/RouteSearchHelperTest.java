package com.alibaba.ariver.commonability.map.app.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** mapContext.showRoute: a found walk route is drawn as one line from start to end and its length answered. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchHelperTest {

    static class Answers implements BridgeCallback {
        JSONObject last;

        public void sendJSONResponse(JSONObject response) { last = response; }
        public void sendJSONResponse(JSONObject response, boolean keep) { last = response; }
        public void sendBridgeResponse(BridgeResponse response) { last = response.get(); }
    }

    @Test
    public void aWalkRouteIsDrawnFromStartToEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5MapContainer container = new H5MapContainer();
        container.onCreate(activity, null);
        container.createMapView();
        JSONObject input = JSON.parseObject("{searchType:'walk',startLat:30.0,startLng:120.0,endLat:30.01,endLng:120.0}");
        Answers answers = new Answers();

        // the search SDK refuses to search before the user agreed to its privacy terms
        container.callAPI("showRoute", input, answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answers.last.getBooleanValue("success"));

        WalkStep first = new WalkStep();
        first.setDistance(700);
        first.setDuration(500);
        first.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.005, 120.0)));
        WalkStep second = new WalkStep();
        second.setDistance(500);
        second.setDuration(400);
        second.setPolyline(Arrays.asList(new LatLonPoint(30.005, 120.0), new LatLonPoint(30.01, 120.0)));
        WalkPath path = new WalkPath();
        path.setSteps(Arrays.asList(first, second));
        final WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(new LatLonPoint(30.0, 120.0));
        result.setTargetPos(new LatLonPoint(30.01, 120.0));
        result.setPaths(Collections.singletonList(path));

        RouteSearchHelper helper = new RouteSearchHelper(container) {
            {
                setEnv(activity, container.getMap(), input, new H5JsCallback(answers));
                walkRouteSearched(result, 1000);
                assertEquals(1, mSavedPolylinesData.size());
                // start, the steps' points, end
                assertEquals(6, mSavedPolylinesData.get(0).points.size());
                Point end = mSavedPolylinesData.get(0).points.get(5);
                assertEquals(30.01, end.latitude, 1e-9);
                clearRoute();
                assertTrue(mSavedPolylines.isEmpty());
            }
        };
        assertTrue(answers.last.getBooleanValue("success"));
        assertEquals(1200f, answers.last.getFloatValue("distance"), 0.01f);
        assertEquals(900f, answers.last.getFloatValue("duration"), 0.01f);
    }

    @Test
    public void aClearedRouteIsDrawnAgainByRestore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5MapContainer container = new H5MapContainer();
        container.onCreate(activity, null);
        container.createMapView();
        JSONObject input = JSON.parseObject("{searchType:'walk',startLat:30.0,startLng:120.0,endLat:30.01,endLng:120.0}");
        Answers answers = new Answers();

        WalkStep step = new WalkStep();
        step.setDistance(1200);
        step.setDuration(900);
        step.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.01, 120.0)));
        WalkPath path = new WalkPath();
        path.setSteps(Collections.singletonList(step));
        final WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(new LatLonPoint(30.0, 120.0));
        result.setTargetPos(new LatLonPoint(30.01, 120.0));
        result.setPaths(Collections.singletonList(path));

        new RouteSearchHelper(container) {
            {
                setEnv(activity, container.getMap(), input, new H5JsCallback(answers));
                walkRouteSearched(result, 1000);
                assertEquals(1, mSavedPolylines.size());
                clearRoute();
                assertTrue(mSavedPolylines.isEmpty());
                // the same route comes back without searching again
                restoreRoute();
                assertEquals(1, mSavedPolylines.size());
                assertEquals(4, mSavedPolylinesData.get(0).points.size());
            }
        };
    }
}
