package com.alibaba.ariver.commonability.map.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The calculateRoute JS-API: how the route search's answers reach the page. */
@RunWith(RobolectricTestRunner.class)
public class CalculateRouteExtensionTest {

    static class Answers implements BridgeCallback {
        JSONObject last;

        public void sendJSONResponse(JSONObject response) { last = response; }
        public void sendJSONResponse(JSONObject response, boolean keep) { last = response; }
        public void sendBridgeResponse(BridgeResponse response) { last = response.get(); }
    }

    private static WalkStep walkStep(float distance) {
        WalkStep step = new WalkStep();
        step.setDistance(distance);
        step.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.001, 120.001)));
        return step;
    }

    @Test
    public void walkRouteSumsTheFirstPathsStepsOrAnswersTheSearchError() {
        CalculateRouteExtension extension = new CalculateRouteExtension();
        WalkStep first = walkStep(700);
        first.setDuration(12.7f);
        WalkStep second = walkStep(500);
        second.setDuration(3.9f);
        WalkPath path = new WalkPath();
        path.setSteps(Arrays.asList(first, second));
        WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(new LatLonPoint(30.0, 120.0));
        result.setTargetPos(new LatLonPoint(30.01, 120.0));
        result.setPaths(Collections.singletonList(path));
        Answers answers = new Answers();

        extension.walkRouteSearched(new JSONObject(), answers, result, 1000);
        assertTrue(answers.last.getBooleanValue("success"));
        assertEquals(1200f, answers.last.getFloatValue("distance"), 0.01f);
        // each step's duration is added as whole seconds
        assertEquals(15f, answers.last.getFloatValue("duration"), 0.01f);

        extension.walkRouteSearched(new JSONObject(), answers, result, 1806);
        assertFalse(answers.last.getBooleanValue("success"));
        assertEquals(1806, answers.last.getIntValue("errorCode"));
    }

    @Test
    public void busStepDetailSumsItsWalkAndBusLine() {
        RouteBusWalkItem walk = new RouteBusWalkItem();
        walk.setDistance(300);
        walk.setDuration(240);
        walk.setSteps(Collections.singletonList(walkStep(300)));
        RouteBusLineItem line = new RouteBusLineItem();
        line.setDistance(5000);
        line.setDuration(600);
        line.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.04, 120.0)));
        BusStep step = new BusStep();
        step.setWalk(walk);
        step.setBusLines(Collections.singletonList(line));
        BusPath path = new BusPath();
        path.setDistance(5300);
        path.setDuration(840);
        path.setSteps(Collections.singletonList(step));
        BusRouteResult result = new BusRouteResult();
        result.setPaths(Collections.singletonList(path));
        JSONObject request = new JSONObject();
        request.put("exportDetail", true);
        Answers answers = new Answers();

        new CalculateRouteExtension().busRouteSearched(request, answers, result, 1000);

        assertTrue(answers.last.getBooleanValue("success"));
        assertEquals(1, answers.last.getIntValue("pathCount"));
        JSONObject section = answers.last.getJSONArray("pathArray").getJSONObject(0)
                .getJSONArray("sectionArray").getJSONObject(0);
        assertEquals(5300f, section.getFloatValue("distance"), 0.01f);
        assertEquals(840f, section.getFloatValue("duration"), 0.01f);
    }
}
