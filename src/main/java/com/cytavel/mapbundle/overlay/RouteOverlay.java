package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A searched route drawn on the map: its line(s) and the start and end markers. Subclasses turn
 * their path into points ({@link #getRoutePoints()}); {@link #addToMap()} draws, {@link
 * #removeFromMap()} takes everything off again and {@link #zoomToSpan()} fits the camera to it.
 */
public abstract class RouteOverlay {

    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;

    protected final List<Polyline> allPolyLines = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;

    protected int startIconRes;
    protected int endIconRes;
    protected int lineColor = Color.parseColor("#537edc");
    protected float lineWidth = 18f;

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The route's points from start to end.
     */
    protected abstract List<LatLng> getRoutePoints();

    public void setStartIcon(int iconRes) {
        this.startIconRes = iconRes;
    }

    public void setEndIcon(int iconRes) {
        this.endIconRes = iconRes;
    }

    public void setLineStyle(int color, float width) {
        this.lineColor = color;
        this.lineWidth = width;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        points.addAll(getRoutePoints());
        points.add(endPoint);
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(lineColor).width(lineWidth)));
        addStartAndEndMarker();
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).icon(icon(startIconRes)));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).icon(icon(endIconRes)));
    }

    private BitmapDescriptor icon(int res) {
        return res > 0 ? BitmapDescriptorFactory.fromResource(res) : BitmapDescriptorFactory.defaultMarker();
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : getRoutePoints()) {
            builder.include(point);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
