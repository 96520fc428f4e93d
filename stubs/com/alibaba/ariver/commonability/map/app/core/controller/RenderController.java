// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.RenderController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolylineOptions;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the page's map data on the map: centre and scale, markers, lines, the user's location and a
 * custom style. Each render replaces the markers and lines of the one before.
 */
public class RenderController extends H5MapController {
    private static final String TAG = "RVEmbedMapView";
    private static final float SCALE_DEFAULT = 16;

    /** The map view is kept when the page restores the map element (else a new one is made). */
    protected Boolean mReuseMapViewOnRestore = Boolean.TRUE;
    private final MapData mMapData = new MapData();
    private final List<RVMarker> mMarkers = new ArrayList<>();
    private final List<RVPolyline> mPolylines = new ArrayList<>();
    private boolean mMapDataDirty;
    private boolean mRenderedCustomMapStyle;
    private boolean mReceivedRender;

    public RenderController(H5MapContainer container) {
        super(container);
    }

    /** True once the page's data came the first time. */
    public boolean hasReceivedRender() {
        return mReceivedRender;
    }

    /** The map is on the screen. */
    public boolean isShowing() {
        View view = mMapContainer.getMapView();
        return view != null && view.isShown();
    }

    /** Keeps the page's centre and scale in step with where the user moved the map. */
    public void onCameraChangeFinish(RVCameraPosition cameraPosition) {
        if (cameraPosition != null && cameraPosition.target != null) {
            mMapData.latitude = cameraPosition.target.getLatitude();
            mMapData.longitude = cameraPosition.target.getLongitude();
            mMapData.scale = cameraPosition.zoom;
        }
    }

    /** A new map view for the container. */
    public RVTextureMapView newMapView() {
        return requestMapView();
    }

    /** Makes the map view of this map's SDK. */
    protected RVTextureMapView requestMapView() {
        return new RVTextureMapView(mMapContainer.getContext());
    }

    public RVTextureMapView getMapView() {
        return mMapContainer.getMapView();
    }

    public MapData getMapData() {
        return mMapData;
    }

    public boolean hasRenderedCustomMapStyle() {
        return mRenderedCustomMapStyle;
    }

    /** Marks the map data as changed since the page last saw it. */
    public void invalidateMapData() {
        mMapDataDirty = true;
    }

    /** Takes a change of the map data as seen (there is no debug panel in this engine to refresh). */
    public void checkMapDataChanged() {
        if (mMapDataDirty) {
            mMapDataDirty = false;
            RVLogger.d(TAG, "map data changed: mapType=" + mMapData.mapType);
        }
    }

    /** Applies the page's data; false when there is no map to draw on. */
    public boolean render(JSONObject data) {
        RVAMap map = mMapContainer.getMap();
        if (map == null || data == null) {
            return false;
        }
        mMapContainer.debugToolsController.onReceivedRender(data);
        if (data.containsKey("latitude") && data.containsKey("longitude")) {
            mMapData.latitude = H5MapUtils.getDoubleValue(data, "latitude");
            mMapData.longitude = H5MapUtils.getDoubleValue(data, "longitude");
            mMapData.scale = H5MapUtils.getFloatValue(data, "scale", SCALE_DEFAULT);
            RVCameraUpdate update = RVCameraUpdateFactory.newLatLngZoom(
                    new RVLatLng(map, mMapData.latitude, mMapData.longitude), mMapData.scale);
            if (update != null) {
                map.moveCamera(update);
            }
        }
        JSONArray markers = data.getJSONArray("markers");
        if (markers != null) {
            renderMarkers(map, markers);
        }
        JSONArray polylines = data.getJSONArray("polyline");
        if (polylines != null) {
            renderPolylines(map, polylines);
        }
        if (data.containsKey("showLocation")) {
            mMapData.showLocation = data.getBooleanValue("showLocation");
            mMapContainer.locationController.setShowLocation(mMapData.showLocation);
            mMapContainer.locationController.onRender();
        }
        String customMapStyle = data.getString("customMapStyle");
        if (!TextUtils.isEmpty(customMapStyle)) {
            map.setCustomMapStyleID(customMapStyle);
            mRenderedCustomMapStyle = true;
        }
        invalidateMapData();
        checkMapDataChanged();
        if (!mReceivedRender) {
            mReceivedRender = true;
            mMapContainer.cameraChangeListener.afterRender();
        }
        return true;
    }

    private void renderMarkers(RVAMap map, JSONArray markers) {
        for (RVMarker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (int i = 0; i < markers.size(); i++) {
            JSONObject item = markers.getJSONObject(i);
            if (item == null || !item.containsKey("latitude") || !item.containsKey("longitude")) {
                continue;
            }
            RVMarkerOptions options = new RVMarkerOptions(map)
                    .position(new RVLatLng(map, H5MapUtils.getDoubleValue(item, "latitude"),
                            H5MapUtils.getDoubleValue(item, "longitude")))
                    .title(item.getString("title"));
            RVMarker marker = map.addMarker(options);
            if (marker != null) {
                marker.setObject(item.getString("id"));
                mMarkers.add(marker);
            }
        }
    }

    private void renderPolylines(RVAMap map, JSONArray polylines) {
        for (RVPolyline polyline : mPolylines) {
            polyline.remove();
        }
        mPolylines.clear();
        for (int i = 0; i < polylines.size(); i++) {
            JSONObject item = polylines.getJSONObject(i);
            JSONArray points = item != null ? item.getJSONArray("points") : null;
            if (points == null || points.size() < 2) {
                continue;
            }
            List<RVLatLng> latLngs = new ArrayList<>();
            for (int j = 0; j < points.size(); j++) {
                JSONObject point = points.getJSONObject(j);
                latLngs.add(new RVLatLng(map, H5MapUtils.getDoubleValue(point, "latitude"),
                        H5MapUtils.getDoubleValue(point, "longitude")));
            }
            RVPolylineOptions options = new RVPolylineOptions(map).addAll(latLngs)
                    .width(H5MapUtils.getFloatValue(item, "width", 4))
                    .color(H5MapUtils.convertRGBAColor(item.getString("color")));
            RVPolyline polyline = map.addPolyline(options);
            if (polyline != null) {
                mPolylines.add(polyline);
            }
        }
    }
}
