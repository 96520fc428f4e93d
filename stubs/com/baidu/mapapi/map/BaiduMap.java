// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its status, type, shapes and listeners. Nothing is drawn (there is no map
 * renderer here); status changes take effect at once and are reported to the status listener.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NONE = 3;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener { void onMapClick(LatLng point); void onMapPoiClick(MapPoi poi); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener { void onMarkerDrag(Marker marker); void onMarkerDragEnd(Marker marker); void onMarkerDragStart(Marker marker); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus.Builder().build();
    private LatLngBounds mStatusLimits;
    private float mMinZoom = MIN_ZOOM;
    private float mMaxZoom = MAX_ZOOM;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMapPoiShown = true;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private InfoWindow mInfoWindow;
    private OnMapClickListener mOnMapClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;

    BaiduMap(View view, BaiduMapOptions options) {
        mView = view;
        if (options != null) {
            if (options.mMapStatus != null) {
                mStatus = options.mMapStatus;
            }
            mMapType = options.mMapType;
            mUiSettings.setCompassEnabled(options.mCompassEnabled);
            mUiSettings.setOverlookingGesturesEnabled(options.mOverlookingGesturesEnabled);
            mUiSettings.setRotateGesturesEnabled(options.mRotateGesturesEnabled);
            mUiSettings.setScrollGesturesEnabled(options.mScrollGesturesEnabled);
            mUiSettings.setZoomGesturesEnabled(options.mZoomGesturesEnabled);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** The shapes on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public TileOverlay addTileLayer(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options.getTileProvider());
        mTileOverlays.add(overlay);
        return overlay;
    }

    void removeTileOverlay(TileOverlay overlay) {
        mTileOverlays.remove(overlay);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        mTileOverlays.clear();
        mInfoWindow = null;
    }

    /** The markers whose position lies in the box. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null
                    && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public MapStatus getMapStatus() { return mStatus; }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    private void changeStatus(MapStatusUpdate update, int reason) {
        if (update == null) {
            return;
        }
        MapStatus next = update.mChange.apply(mStatus, mView.getWidth(), mView.getHeight());
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, next.zoom));
        LatLng target = next.target;
        if (mStatusLimits != null && target != null && !mStatusLimits.contains(target)) {
            target = new LatLng(Math.max(mStatusLimits.southwest.latitude, Math.min(mStatusLimits.northeast.latitude, target.latitude)),
                    Math.max(mStatusLimits.southwest.longitude, Math.min(mStatusLimits.northeast.longitude, target.longitude)));
        }
        MapStatus from = mStatus;
        mStatus = new MapStatus(target, zoom, next.rotate, next.overlook, null);
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeStart(from);
            mOnMapStatusChangeListener.onMapStatusChangeStart(from, reason);
            mOnMapStatusChangeListener.onMapStatusChange(mStatus);
            mOnMapStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
    }

    public LatLngBounds getMapStatusLimit() { return mStatusLimits; }
    public void setMapStatusLimits(LatLngBounds bounds) { mStatusLimits = bounds; }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        mMaxZoom = Math.min(MAX_ZOOM, max);
        mMinZoom = Math.max(MIN_ZOOM, min);
    }

    public float getMaxZoomLevel() { return mMaxZoom; }
    public float getMinZoomLevel() { return mMinZoom; }
    public int getMapType() { return mMapType; }
    public void setMapType(int type) { mMapType = type; }
    public UiSettings getUiSettings() { return mUiSettings; }

    public Projection getProjection() {
        return new Projection(mStatus, mView.getWidth(), mView.getHeight());
    }

    public void showMapPoi(boolean show) { mMapPoiShown = show; }
    public boolean isMapPoiShown() { return mMapPoiShown; }
    public void setTrafficEnabled(boolean enabled) { mTrafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return mTrafficEnabled; }
    public void setMyLocationEnabled(boolean enabled) { mMyLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return mMyLocationEnabled; }
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) { mMyLocationConfiguration = configuration; }
    public MyLocationConfiguration getLocationConfiguration() { return mMyLocationConfiguration; }

    /** The user's fix for the my-location layer (kept only while the layer is on). */
    public void setMyLocationData(MyLocationData data) {
        if (mMyLocationEnabled) {
            mMyLocationData = data;
        }
    }

    public MyLocationData getLocationData() { return mMyLocationData; }

    public void showInfoWindow(InfoWindow infoWindow) { mInfoWindow = infoWindow; }
    public void hideInfoWindow() { mInfoWindow = null; }
    public InfoWindow getInfoWindow() { return mInfoWindow; }

    public void setOnMapClickListener(OnMapClickListener listener) { mOnMapClickListener = listener; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { mOnMapStatusChangeListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { mOnMarkerClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { mOnMarkerDragListener = listener; }

    /** The map is ready at once here: the callback runs when set. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** A picture of the map's view. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** A tap on the map: a marker's click listener first, else the map's. */
    public void performClick(LatLng point, Marker marker) {
        if (marker != null && mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker == null && mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }
}
