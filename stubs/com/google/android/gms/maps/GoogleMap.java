// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its camera, type and style, the shapes on it and its listeners. Nothing is
 * drawn (there is no map renderer here); camera moves take effect at once and are reported to the
 * camera listeners as the SDK would after a move ends.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener { void onMarkerDragStart(Marker marker); void onMarkerDrag(Marker marker); void onMarkerDragEnd(Marker marker); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnPoiClickListener { void onPoiClick(PointOfInterest poi); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Object> mOverlays = new ArrayList<>();
    private int mNextId;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mMapStyle;
    private float mMinZoom = MIN_ZOOM;
    private float mMaxZoom = MAX_ZOOM;
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private Location mMyLocation;
    private LocationSource mLocationSource;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    private OnPoiClickListener mOnPoiClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(View view, GoogleMapOptions options) {
        mView = view;
        if (options != null) {
            if (options.getCamera() != null) {
                mCamera = options.getCamera();
            }
            mMapType = options.getMapType();
            if (options.getCompassEnabled() != null) mUiSettings.setCompassEnabled(options.getCompassEnabled());
            if (options.getRotateGesturesEnabled() != null) mUiSettings.setRotateGesturesEnabled(options.getRotateGesturesEnabled());
            if (options.getScrollGesturesEnabled() != null) mUiSettings.setScrollGesturesEnabled(options.getScrollGesturesEnabled());
            if (options.getTiltGesturesEnabled() != null) mUiSettings.setTiltGesturesEnabled(options.getTiltGesturesEnabled());
            if (options.getZoomControlsEnabled() != null) mUiSettings.setZoomControlsEnabled(options.getZoomControlsEnabled());
            if (options.getZoomGesturesEnabled() != null) mUiSettings.setZoomGesturesEnabled(options.getZoomGesturesEnabled());
        }
    }

    private String nextId(String kind) {
        return kind + (mNextId++);
    }

    public Marker addMarker(MarkerOptions options) { return add(new Marker(this, nextId("m"), options)); }
    public Polyline addPolyline(PolylineOptions options) { return add(new Polyline(this, nextId("pl"), options)); }
    public Polygon addPolygon(PolygonOptions options) { return add(new Polygon(this, nextId("pg"), options)); }
    public Circle addCircle(CircleOptions options) { return add(new Circle(this, nextId("c"), options)); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return add(new GroundOverlay(this, nextId("go"), options)); }
    public TileOverlay addTileOverlay(TileOverlayOptions options) { return add(new TileOverlay(this, nextId("t"), options)); }

    private <T> T add(T overlay) {
        mOverlays.add(overlay);
        return overlay;
    }

    /** Takes a shape off the map (its remove()). */
    public void removeOverlay(Object overlay) {
        mOverlays.remove(overlay);
    }

    /** The shapes on the map, in the order they were added. */
    public List<Object> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
    }

    public CameraPosition getCameraPosition() { return mCamera; }
    public float getMinZoomLevel() { return mMinZoom; }
    public float getMaxZoomLevel() { return mMaxZoom; }
    public void setMinZoomPreference(float zoom) { mMinZoom = Math.max(MIN_ZOOM, zoom); }
    public void setMaxZoomPreference(float zoom) { mMaxZoom = Math.min(MAX_ZOOM, zoom); }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, next.zoom));
        mCamera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
        }
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Moves end at once, so the duration has nothing to time. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /** Moves end at once here, so there is never an animation to stop. */
    public void stopAnimation() {
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public UiSettings getUiSettings() { return mUiSettings; }
    public int getMapType() { return mMapType; }
    public void setMapType(int type) { mMapType = type; }

    public boolean setMapStyle(MapStyleOptions style) {
        mMapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() { return mMapStyle; }
    public boolean isMyLocationEnabled() { return mMyLocationEnabled; }
    public boolean isTrafficEnabled() { return mTrafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { mTrafficEnabled = enabled; }

    /** Turns the my-location layer on (it asks the location source for fixes) or off. */
    public void setMyLocationEnabled(boolean enabled) {
        if (mMyLocationEnabled == enabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                activateLocationSource();
            } else {
                mLocationSource.deactivate();
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            activateLocationSource();
        }
    }

    private void activateLocationSource() {
        mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                mMyLocation = location;
            }
        });
    }

    /** The last fix the location source gave (null before the first). */
    public Location getMyLocation() { return mMyLocation; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { mInfoWindowAdapter = adapter; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { mOnCameraChangeListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { mOnCameraIdleListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { mOnInfoWindowClickListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mOnMapClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { mOnMarkerClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { mOnMarkerDragListener = listener; }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { mOnMyLocationButtonClickListener = listener; }
    public void setOnPoiClickListener(OnPoiClickListener listener) { mOnPoiClickListener = listener; }

    /** The map is ready at once here: the callback runs when set. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** A picture of the map's view. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        int width = Math.max(1, mView.getWidth());
        int height = Math.max(1, mView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mView.draw(new android.graphics.Canvas(bitmap));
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
