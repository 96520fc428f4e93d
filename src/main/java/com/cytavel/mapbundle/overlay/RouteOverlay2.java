package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A walking route: the polyline of every step of the path.
 */
public class RouteOverlay2 extends RouteOverlay {

    private final WalkPath walkPath;

    public RouteOverlay2(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = path;
    }

    public void setRouteStyle(RouteStyleParams params) {
        setLineStyle(params.getLineColor(), params.getLineWidth());
    }

    @Override
    protected List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        if (walkPath == null || walkPath.getSteps() == null) {
            return points;
        }
        for (WalkStep step : walkPath.getSteps()) {
            if (step.getPolyline() == null) {
                continue;
            }
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        return points;
    }
}
