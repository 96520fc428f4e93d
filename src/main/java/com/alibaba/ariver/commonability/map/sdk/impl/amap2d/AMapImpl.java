/*
 * Adapts the 2D AMap SDK's map object to the IAMap interface, so callers work with I-prefixed
 * wrapper types rather than SDK classes. Most calls check the wrapped node mSDKNode for null and
 * unwrap any argument by asking for its SDK node and checking its class. They then forward to the
 * SDK and wrap any SDK result in the matching *Impl class. Listener setters wrap the caller's
 * listener in an anonymous SDK listener that converts each callback's arguments, and passing null
 * clears the SDK listener instead. Some operations are not forwarded: they do nothing, return
 * fixed values or null, or only log a warning.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.TileOverlayImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic argument fixes the node type to the 2D AMap, so mSDKNode is called with SDK methods
 * directly, without casts.
 */
public class AMapImpl extends AMap2DSDKNode<AMap> implements IAMap<AMap> {
    private static final String TAG = "AMapImpl";
    /**
     * Built lazily by getUiSettings and then reused, so repeated calls return the same wrapper
     * instead of a new one each time.
     */
    private UiSettingsImpl mUiSettings;

    public AMapImpl(AMap sdkNode) {
        super(sdkNode);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        // Forwarding methods guard on mSDKNode; with a null node the call is silently dropped and
        // getters fall back to null, 0 or false.
        if (mSDKNode != null) {
            mSDKNode.setTrafficEnabled(enabled);
        }
    }

    @Override
    public void showMapText(boolean visible) {
        // Only logs a warning; the visibility flag is ignored and nothing reaches the map.
        RVLogger.w(TAG, "showMapText is not found");
    }

    @Override
    public IProjection getProjection() {
        // Returns null both when there is no node and when the SDK yields no projection, so
        // callers must null-check the result.
        Projection projection = mSDKNode != null ? mSDKNode.getProjection() : null;
        return projection != null ? new ProjectionImpl(projection) : null;
    }

    @Override
    public void setLocationSource(final ILocationSource source) {
        if (mSDKNode != null) {
            // A null source clears the SDK location source rather than installing an adapter
            // around null.
            if (source == null) {
                mSDKNode.setLocationSource(null);
                return;
            }
            // The adapter forwards activate and deactivate to the caller's source; each activate
            // builds a fresh IOnLocationChangedListener that pushes Location updates straight into
            // the SDK's listener, unwrapped.
            mSDKNode.setLocationSource(new LocationSource() {

                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    // If the SDK activates without a listener, the source is still activated, with
                    // null, so its activation logic runs anyway.
                    if (onLocationChangedListener == null) {
                        source.activate(null);
                        return;
                    }
                    final OnLocationChangedListener localOnLocationChangedListener = onLocationChangedListener;
                    source.activate(new IOnLocationChangedListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            localOnLocationChangedListener.onLocationChanged(location);
                        }
                    });
                }

                @Override
                public void deactivate() {
                    source.deactivate();
                }
            });
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
        // A null style, or one whose SDK node is not a 2D MyLocationStyle, is ignored without any
        // error or log.
        if (mSDKNode != null && myLocationStyle != null) {
            Object node = myLocationStyle.getSDKNode();
            if (node instanceof MyLocationStyle) {
                MyLocationStyle myLocationStyle2 = (MyLocationStyle) node;
                mSDKNode.setMyLocationStyle(myLocationStyle2);
            }
        }
    }

    @Override
    public IUiSettings getUiSettings() {
        // Cached only once the SDK returns non-null settings; before that, each call retries and
        // returns null.
        if (mUiSettings == null && mSDKNode != null) {
            UiSettings uiSettings = mSDKNode.getUiSettings();
            if (uiSettings != null) {
                mUiSettings = new UiSettingsImpl(uiSettings);
            }
        }
        return mUiSettings;
    }

    @Override
    public void moveCamera(ICameraUpdate cameraUpdate) {
        // The update's SDK node must be a 2D CameraUpdate; anything else is dropped silently and
        // the camera does not move.
        if (mSDKNode != null && cameraUpdate != null) {
            Object node = cameraUpdate.getSDKNode();
            if (node instanceof CameraUpdate) {
                CameraUpdate cameraUpdate2 = (CameraUpdate) node;
                mSDKNode.moveCamera(cameraUpdate2);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate) {
        // Same unwrapping as moveCamera, but the SDK animates to the target instead of jumping.
        if (mSDKNode != null && cameraUpdate != null) {
            Object node = cameraUpdate.getSDKNode();
            if (node instanceof CameraUpdate) {
                CameraUpdate cameraUpdate2 = (CameraUpdate) node;
                mSDKNode.animateCamera(cameraUpdate2);
            }
        }
    }

    @Override
    public IPolygon addPolygon(IPolygonOptions options) {
        // Returns null on a null node, null options, options whose SDK node is not PolygonOptions,
        // or a null SDK result; otherwise wraps the new SDK polygon. addPolyline, addMarker,
        // addGroundOverlay, addTileOverlay and addCircle follow the same steps with their own
        // option and result classes.
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof PolygonOptions) {
                PolygonOptions options2 = (PolygonOptions) node;
                Polygon polygon = mSDKNode.addPolygon(options2);
                return polygon != null ? new PolygonImpl(polygon) : null;
            }
        }
        return null;
    }

    @Override
    public IPolyline addPolyline(IPolylineOptions options) {
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof PolylineOptions) {
                PolylineOptions options2 = (PolylineOptions) node;
                Polyline polyline = mSDKNode.addPolyline(options2);
                return polyline != null ? new PolylineImpl(polyline) : null;
            }
        }
        return null;
    }

    @Override
    public void setOnMapLoadedListener(final IOnMapLoadedListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMapLoadedListener(null);
                return;
            }
            // Wraps the caller's listener so the SDK's no-argument load callback is relayed as is.
            mSDKNode.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    @Override
    public IMarker addMarker(IMarkerOptions options) {
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof MarkerOptions) {
                MarkerOptions options2 = (MarkerOptions) node;
                // Each call creates a new MarkerImpl around the SDK marker, and the listeners
                // below do the same per event, so two wrappers for one marker are distinct
                // objects.
                Marker marker = mSDKNode.addMarker(options2);
                return marker != null ? new MarkerImpl(marker) : null;
            }
        }
        return null;
    }

    @Override
    public IGroundOverlay addGroundOverlay(IGroundOverlayOptions options) {
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof GroundOverlayOptions) {
                GroundOverlayOptions options2 = (GroundOverlayOptions) node;
                GroundOverlay groundOverlay = mSDKNode.addGroundOverlay(options2);
                return groundOverlay != null ? new GroundOverlayImpl(groundOverlay) : null;
            }
        }
        return null;
    }

    @Override
    public ITileOverlay addTileOverlay(ITileOverlayOptions options) {
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof TileOverlayOptions) {
                TileOverlayOptions options2 = (TileOverlayOptions) node;
                TileOverlay tileOverlay = mSDKNode.addTileOverlay(options2);
                return tileOverlay != null ? new TileOverlayImpl(tileOverlay) : null;
            }
        }
        return null;
    }

    @Override
    public int MAP_TYPE_NORMAL() {
        // Fixed value 1, independent of mSDKNode; the next four methods return 2 to 5. setMapType
        // and getMapType pass ints through unchanged, so no translation happens between these
        // codes and the SDK's own.
        return 1;
    }

    @Override
    public int MAP_TYPE_SATELLITE() {
        return 2;
    }

    @Override
    public int MAP_TYPE_NIGHT() {
        return 3;
    }

    @Override
    public int MAP_TYPE_NAVI() {
        return 4;
    }

    @Override
    public int MAP_TYPE_BUS() {
        return 5;
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        // Fixed value 1; setMyLocationType forwards its int to the SDK without checking or
        // translating it.
        return 1;
    }

    /**
     * Zoom limits are not applied; the getters below report fixed bounds whatever is passed here
     * or to setMinZoomLevel.
     */
    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        // do nothing
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        // do nothing
    }

    /**
     * Fixed bound, not read from the SDK; together with getMinZoomLevel the reported range is 3 to
     * 20.
     */
    @Override
    public float getMaxZoomLevel() {
        // no api
        return 20.0f;
    }

    @Override
    public float getMinZoomLevel() {
        // no api
        return 3.0f;
    }

    @Override
    public ICameraPosition getCameraPosition() {
        // Each call builds a new CameraPositionImpl; the result is null when there is no node or
        // the SDK returns no position.
        CameraPosition cameraPosition = mSDKNode != null ? mSDKNode.getCameraPosition() : null;
        return cameraPosition != null ? new CameraPositionImpl(cameraPosition) : null;
    }

    @Override
    public void setMyLocationType(int type) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationType(type);
        }
    }

    /**
     * The x and y screen point is ignored and the map is left unchanged.
     */
    @Override
    public void setPointToCenter(int x, int y) {
        // do nothing
    }

    @Override
    public ICircle addCircle(ICircleOptions options) {
        if (mSDKNode != null && options != null) {
            Object node = options.getSDKNode();
            if (node instanceof CircleOptions) {
                CircleOptions options2 = (CircleOptions) node;
                Circle circle = mSDKNode.addCircle(options2);
                return circle != null ? new CircleImpl(circle) : null;
            }
        }
        return null;
    }

    @Override
    public List<IMarker> getMapScreenMarkers() {
        // With a node this always returns a list, possibly empty, with null SDK markers skipped;
        // without a node it returns null, so null and an empty list mean different things.
        if (mSDKNode != null) {
            ArrayList<IMarker> list = new ArrayList<>();
            List<Marker> sdkRetList = mSDKNode.getMapScreenMarkers();
            if (sdkRetList != null) {
                for (Marker marker : sdkRetList) {
                    if (marker != null) {
                        list.add(new MarkerImpl(marker));
                    }
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public void clear() {
        if (mSDKNode != null) {
            // Removes the SDK map's contents; wrappers returned earlier by the add methods still
            // hold references to the removed SDK objects.
            mSDKNode.clear();
        }
    }

    @Override
    public void getMapScreenShot(final IOnMapScreenShotListener listener) {
        if (mSDKNode != null) {
            // With a null listener the SDK screenshot request is still made, just with no
            // callback.
            if (listener == null) {
                mSDKNode.getMapScreenShot(null);
                return;
            }
            mSDKNode.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    // The bitmap is passed through as is, without wrapping or copying in this
                    // code.
                    listener.onMapScreenShot(bitmap);
                }
            });
        }
    }

    /**
     * Always returns null, so callers get neither a zoom level nor a center through this adapter
     * and must handle null.
     */
    @Override
    public Pair<Float, ILatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop,
            int paddingBottom, ILatLng iSouthwest, ILatLng iNortheast) {
        // no api
        return null;
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnCameraChangeListener(null);
                return;
            }
            // Both callbacks wrap the SDK position in a new CameraPositionImpl and pass a null
            // position on as null, so listeners never see a wrapper around null.
            mSDKNode.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (cameraPosition == null) {
                        listener.onCameraChange(null);
                        return;
                    }
                    listener.onCameraChange(new CameraPositionImpl(cameraPosition));
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (cameraPosition == null) {
                        listener.onCameraChangeFinish(null);
                        return;
                    }
                    listener.onCameraChangeFinish(new CameraPositionImpl(cameraPosition));
                }
            });
        }
    }

    @Override
    public void setOnMarkerClickListener(final IOnMarkerClickListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMarkerClickListener(null);
                return;
            }
            mSDKNode.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A null marker answers false without calling the listener; otherwise the
                    // listener's boolean is returned to the SDK unchanged.
                    if (marker != null) {
                        return listener.onMarkerClick(new MarkerImpl(marker));
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapter infoWindowAdapter) {
        if (mSDKNode != null) {
            if (infoWindowAdapter == null) {
                mSDKNode.setInfoWindowAdapter(null);
                return;
            }
            mSDKNode.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Null markers yield null views without consulting the adapter; other markers
                    // are wrapped so the adapter only sees MarkerImpl.
                    if (marker != null) {
                        return infoWindowAdapter.getInfoWindow(new MarkerImpl(marker));
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    if (marker != null) {
                        return infoWindowAdapter.getInfoContents(new MarkerImpl(marker));
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void setOnInfoWindowClickListener(final IOnInfoWindowClickListener infoWindowClickListener) {
        if (mSDKNode != null) {
            if (infoWindowClickListener == null) {
                mSDKNode.setOnInfoWindowClickListener(null);
                return;
            }
            mSDKNode.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Clicks that come with a null marker are dropped, so the listener only ever
                    // receives a wrapped marker.
                    if (marker != null) {
                        infoWindowClickListener.onInfoWindowClick(new MarkerImpl(marker));
                    }
                }
            });
        }
    }

    @Override
    public void setOnMapClickListener(final IOnMapClickListener mapClickListener) {
        if (mSDKNode != null) {
            if (mapClickListener == null) {
                mSDKNode.setOnMapClickListener(null);
                return;
            }
            mSDKNode.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A click without coordinates is dropped; otherwise the SDK LatLng is wrapped
                    // in LatLngImpl.
                    if (latLng != null) {
                        mapClickListener.onMapClick(new LatLngImpl(latLng));
                    }
                }
            });
        }
    }

    @Override
    public void setOnMarkerDragListener(final IOnMarkerDragListener markerDragListener) {
        if (mSDKNode != null) {
            if (markerDragListener == null) {
                mSDKNode.setOnMarkerDragListener(null);
                return;
            }
            // Start, drag and end each skip null markers on their own and create a separate
            // MarkerImpl per event.
            mSDKNode.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                    if (marker != null) {
                        markerDragListener.onMarkerDragStart(new MarkerImpl(marker));
                    }
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                    if (marker != null) {
                        markerDragListener.onMarkerDrag(new MarkerImpl(marker));
                    }
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    if (marker != null) {
                        markerDragListener.onMarkerDragEnd(new MarkerImpl(marker));
                    }
                }
            });
        }
    }

    /**
     * This and the next four custom style and status limit setters only log a warning; no style,
     * path, id or bounds reach the map.
     */
    @Override
    public void setCustomMapStyle(ICustomMapStyleOptions iCustomMapStyleOptions) {
        // 2d no support
        RVLogger.w(TAG, "setCustomMapStyle is not found");
    }

    @Override
    public void setMapCustomEnable(boolean enabled) {
        // 2d no support
        RVLogger.w(TAG, "setMapCustomEnable is not found");
    }

    @Override
    public void setCustomMapStyleID(String styleId) {
        // 2d no support
        RVLogger.w(TAG, "setCustomMapStyleID is not found");
    }

    @Override
    public void setCustomMapStylePath(String path) {
        // 2d no support
        RVLogger.w(TAG, "setCustomMapStylePath is not found");
    }

    @Override
    public void setMapStatusLimits(ILatLngBounds iLatLngBounds) {
        // 2d no support
        RVLogger.w(TAG, "setMapStatusLimits is not found");
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate, final ICancelableCallback callback) {
        if (mSDKNode != null && cameraUpdate != null) {
            Object node = cameraUpdate.getSDKNode();
            if (node instanceof CameraUpdate) {
                // The SDK callback is built only when the caller supplies one; otherwise null is
                // passed and the animation runs without notification.
                AMap.CancelableCallback cancelableCallback2 = null;
                if (callback != null) {
                    cancelableCallback2 = new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    };
                }
                CameraUpdate cameraUpdate2 = (CameraUpdate) node;
                // The SDK overload with a callback is used, and onFinish and onCancel are relayed
                // one to one.
                mSDKNode.animateCamera(cameraUpdate2, cancelableCallback2);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate, long duration, final ICancelableCallback callback) {
        // Same as the two-argument form, but duration is passed to the SDK without checking or
        // conversion.
        if (mSDKNode != null && cameraUpdate != null) {
            Object node = cameraUpdate.getSDKNode();
            if (node instanceof CameraUpdate) {
                AMap.CancelableCallback cancelableCallback2 = null;
                if (callback != null) {
                    cancelableCallback2 = new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    };
                }
                CameraUpdate cameraUpdate2 = (CameraUpdate) node;
                mSDKNode.animateCamera(cameraUpdate2, duration, cancelableCallback2);
            }
        }
    }

    @Override
    public void stopAnimation() {
        if (mSDKNode != null) {
            mSDKNode.stopAnimation();
        }
    }

    @Override
    public float getScalePerPixel() {
        if (mSDKNode != null) {
            // 0.0 means no node was available, so callers dividing by this value need to check it
            // first.
            return mSDKNode.getScalePerPixel();
        }
        return 0.0f;
    }

    @Override
    public void setCustomTextureResourcePath(String path) {
        // no api
        RVLogger.w(TAG, "setCustomTextureResourcePath is not found");
    }

    @Override
    public int getMapType() {
        // 0 is returned when there is no node; it is not one of the MAP_TYPE codes above.
        return mSDKNode != null ? mSDKNode.getMapType() : 0;
    }

    @Override
    public void setMapType(int mapType) {
        if (mSDKNode != null) {
            mSDKNode.setMapType(mapType);
        }
    }

    /**
     * The listener is not registered; the call only logs a warning.
     */
    @Override
    public void setOnPOIClickListener(IOnPOIClickListener iOnPOIClickListener) {
        // no api
        RVLogger.w(TAG, "setCustomTextureResourcePath is not found");
    }

    /**
     * The render object is not installed; the call only logs a warning.
     */
    @Override
    public void setCustomRender(ICustomRender iCustomRender) {
        // no api
        RVLogger.w(TAG, "setCustomTextureResourcePath is not found");
    }

    /**
     * The render mode is not applied; the call only logs a warning.
     */
    @Override
    public void setRenderMode(int renderMode) {
        // no api
        RVLogger.w(TAG, "setRenderMode is not found");
    }
}
