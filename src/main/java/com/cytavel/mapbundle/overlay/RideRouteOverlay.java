package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A riding route: the polyline of every step of the path.
 */
public class RideRouteOverlay extends RouteOverlay {

    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.ridePath = path;
    }

    public void setStyleParams(RouteStyleParams params) {
        setLineStyle(params.getLineColor(), params.getLineWidth());
    }

    @Override
    protected List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        if (ridePath == null || ridePath.getSteps() == null) {
            return points;
        }
        for (RideStep step : ridePath.getSteps()) {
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
