/*
 * Maps the platform-neutral IAMap interface onto a Baidu BaiduMap, which the constructor passes to
 * the superclass and the methods read back as mSDKNode. Most methods first check that the map
 * exists and otherwise do nothing or return null or 0. Option and update objects are unwrapped
 * with getSDKNode() and checked with instanceof before they reach the SDK, and SDK results are
 * wrapped back in the baidu model Impl types. Listeners are bridged by anonymous Baidu callbacks
 * that wrap each Marker, MapStatus, MapPoi or LatLng they receive. Map and POI clicks share one
 * Baidu click callback, and marker snippets are kept by marker id so that markers rebuilt in click
 * callbacks get them back.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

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
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PoiImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.TileOverlayImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TileOverlay;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Methods that create MarkerImpl wrappers pass this instance in as their second argument.
 */
public class BaiduMapImpl extends BaiduMapSDKNode<BaiduMap> implements IAMap<BaiduMap> {

    private static final String TAG = "BaiduMapImpl";

    //传入MarkerOptionsImpl时存储，snippet与marker一一对应
    //根据id分别获取marker对应的snippet
    protected ConcurrentHashMap<String, String> mSnippet;

    /**
     * Created lazily by getUiSettings and reused once it is set.
     */
    protected UiSettingsImpl mUiSettings;

    /**
     * Read by getInfoWindow; while it is null, no info window is built.
     */
    protected IInfoWindowAdapter mInfoWindowAdapter;
    /**
     * Read when an info window view is clicked rather than when it is built, so changing it also
     * affects windows that already exist.
     */
    protected IOnInfoWindowClickListener mInfoWindowClickListener;

    /**
     * Only stored while the map exists; passing null just clears this field and does not call
     * anything on the earlier source.
     */
    protected ILocationSource mLocationResource;

    /**
     * Kept, together with the POI listener below, so that either setter can reinstall the shared
     * Baidu click callback for the other one.
     */
    private IOnMapClickListener mMapClickListener;
    private IOnPOIClickListener mPOIClickListener;

    protected List<MarkerImpl> mMarkerList = new CopyOnWriteArrayList<>();

    /**
     * moveCamera and the one-argument animateCamera append here when the map is absent; each
     * queued action rechecks mSDKNode, so running it while the map is still null does nothing.
     */
    protected List<Runnable> mPendingActions = new CopyOnWriteArrayList<>(); //等待在map可用时执行的操作

    /**
     * The snippet map exists from construction, so addMarker and the marker click callback can use
     * it without a null check.
     */
    public BaiduMapImpl(BaiduMap node) {
        super(node);
        mSnippet = new ConcurrentHashMap<>();
    }

    @Override
    public void setLocationSource(ILocationSource locationSource) {
        if (mSDKNode == null) {
            return;
        }
        mLocationResource = locationSource;
        if (mLocationResource != null) {
            RVLogger.d("kf-wzh", "BaiduMapImpl setLocationSource() mLocationResource.activate()");
            // The listener passed to activate logs and passes the locations it receives on to
            // the map.
            mLocationResource.activate(new IOnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    RVLogger.d("kf-wzh", "BaiduMapImpl setLocationSource() onLocationChanged()");
                    // The map is checked again because this callback can fire long after activate,
                    // when the map may be gone.
                    if (location != null && mSDKNode != null) {
                        // The location's bearing becomes the direction on the map, and its
                        // accuracy is passed through unchanged.
                        mSDKNode.setMyLocationData(new MyLocationData.Builder()
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude())
                                .accuracy(location.getAccuracy())
                                .direction(location.getBearing())
                                .build());
                    }
                }
            });
        }
    }

    @Override
    public void setCustomRender(ICustomRender render) {
        //百度地图无此能力。
    }

    @Override
    public void setOnInfoWindowClickListener(IOnInfoWindowClickListener listener) {
        // A null listener is ignored, so the previous listener stays in place; this method cannot
        // clear it.
        if (mSDKNode == null || listener == null) {
            return;
        }
        this.mInfoWindowClickListener = listener;
    }

    @Override
    public void setInfoWindowAdapter(IInfoWindowAdapter infoWindowAdapter) {
        if (mSDKNode == null) {
            return;
        }
        // Unlike the click listener, the adapter can be cleared by passing null, which stops
        // getInfoWindow from building windows.
        if (infoWindowAdapter == null) {
            this.mInfoWindowAdapter = null;
        } else {
            this.mInfoWindowAdapter = infoWindowAdapter;
        }
    }

    @Override
    public void setPointToCenter(int x, int y) {
        //百度地图无此能力。
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
        if (mSDKNode != null) {
            mSDKNode.setTrafficEnabled(trafficEnabled);
        }
    }

    @Override
    public void showMapText(boolean visible) {
        if (mSDKNode != null) {
            // Map text is switched through the SDK's POI visibility flag.
            mSDKNode.showMapPoi(visible);
        }
    }

    @Override
    public IProjection getProjection() {
        if (mSDKNode != null) {
            Projection projection = mSDKNode.getProjection();
            if (projection != null) {
                // Each call returns a new wrapper around the SDK's current projection.
                return new ProjectionImpl(projection);
            }
        }
        return null;
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        if (mSDKNode != null) {
            try {
                // The SDK flag is set first; the configuration is only applied when enabling, with
                // NORMAL mode, the direction flag set to true and no custom icon.
                mSDKNode.setMyLocationEnabled(myLocationEnabled);
                if (myLocationEnabled) {
                    MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                            null);
                    mSDKNode.setMyLocationConfiguration(config);
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        } else {
            RVLogger.e(TAG, "setMyLocationEnabled: map not ready");
        }
    }

    @Override
    public IUiSettings getUiSettings() {
        if (mSDKNode != null) {
            // The wrapper is cached once the SDK returns settings; if the SDK returns null, the
            // field stays null and the next call tries again.
            if (mUiSettings == null) {
                UiSettings uiSettings = mSDKNode.getUiSettings();
                if (uiSettings != null) {
                    mUiSettings = new UiSettingsImpl(uiSettings);
                }
            }
        } else {
            RVLogger.e(TAG, "getUiSettings: map not ready");
            return null;
        }
        return mUiSettings;
    }

    @Override
    public void moveCamera(final ICameraUpdate cameraUpdate) {
        // The work is wrapped in a Runnable so that it can either run now or wait in
        // mPendingActions; the checks inside it are repeated because a queued action runs later.
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && cameraUpdate != null) {
                    Object o = cameraUpdate.getSDKNode();
                    // An update whose SDK node is not a MapStatusUpdate is ignored without any
                    // log.
                    if (o instanceof MapStatusUpdate) {
                        mSDKNode.setMapStatus((MapStatusUpdate) o);
                    }
                }
            }
        };
        if (mSDKNode != null) {
            clear.run();
        } else {
            RVLogger.e(TAG, "moveCamera: map not ready");
            mPendingActions.add(clear);
        }
    }

    @Override
    public void setRenderMode(int renderMode) {
        //百度地图无此能力。
    }

    @Override
    public void animateCamera(final ICameraUpdate cameraUpdate) {
        // Built the same way as in moveCamera, but the SDK animates the change instead of jumping
        // to it.
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && cameraUpdate != null) {
                    Object o = cameraUpdate.getSDKNode();
                    if (o instanceof MapStatusUpdate) {
                        mSDKNode.animateMapStatus((MapStatusUpdate) o);
                    }
                }
            }
        };
        if (mSDKNode != null) {
            clear.run();
        } else {
            RVLogger.e(TAG, "animateCamera: map not ready");
            mPendingActions.add(clear);
        }
    }

    @Override
    public IPolygon addPolygon(IPolygonOptions polygonOptions) {
        if (mSDKNode == null || polygonOptions == null) {
            return null;
        }
        Object object = polygonOptions.getSDKNode();
        if (object instanceof PolygonOptions) {
            // addOverlay returns the SDK's generic overlay type, which is cast to the shape that
            // these options produce.
            Polygon polygon = (Polygon) mSDKNode.addOverlay((PolygonOptions) object);
            if (polygon != null) {
                return new PolygonImpl(polygon);
            }
        }
        return null;
    }

    @Override
    public IPolyline addPolyline(IPolylineOptions polylineOptions) {
        if (mSDKNode == null || polylineOptions == null) {
            return null;
        }
        Object object = polylineOptions.getSDKNode();
        if (object instanceof PolylineOptions) {
            // Same flow as addPolygon: unwrap the options, add the overlay, and wrap the result,
            // or return null at any failed step.
            Polyline polyline = (Polyline) mSDKNode.addOverlay((PolylineOptions) object);
            if (polyline != null) {
                return new PolylineImpl(polyline);
            }
        }
        return null;
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
        // Only reports a missing map; the style argument is not read in this method.
        if (this.mSDKNode == null) {
            RVLogger.e(TAG, "setMyLocationStyle: map not ready");
        }
    }

    @Override
    public void setMyLocationType(int mapLocationType) {
        //百度地图不支持定位类型
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        //百度地图不支持自定义地图
    }

    @Override
    public void setCustomMapStylePath(String customMapStylePath) {
        //百度地图不支持自定义地图
    }

    @Override
    public void setCustomTextureResourcePath(String customTextureResourcePath) {
        //百度地图不支持自定义地图
    }

    @Override
    public void setCustomMapStyle(ICustomMapStyleOptions customMapStyleOptions) {
        //百度地图不支持自定义地图
    }

    @Override
    public void setCustomMapStyleID(String styleId) {
        //百度地图不支持自定义地图
    }

    @Override
    public void setOnMapLoadedListener(IOnMapLoadedListener onMapLoadedListener) {
        if (mSDKNode == null || onMapLoadedListener == null) {
            return;
        }
        // Each call replaces the callback registered before it; a null listener returns early and
        // leaves the old callback in place.
        mSDKNode.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    @Override
    public void stopAnimation() {
        //百度地图不支持此功能
    }

    @Override
    public IMarker addMarker(IMarkerOptions markerOption) {
        if (mSDKNode == null || markerOption == null) {
            return null;
        }
        Object object = markerOption.getSDKNode();
        if (object instanceof MarkerOptions) {
            // Returns null when the options do not hold Baidu MarkerOptions or when the SDK
            // returns no marker.
            Marker mapMarker = (Marker) this.mSDKNode.addOverlay((MarkerOptions)object);
            if (mapMarker != null) {
                String snippet = null;
                //专门保存 snippet
                if (markerOption instanceof MarkerOptionsImpl) {
                    snippet = ((MarkerOptionsImpl) markerOption).mSnippet;
                    // The snippet is only recorded when both it and the marker id are non-null;
                    // for example, a snippet "A" on a marker whose id is "m1" stores m1 to "A",
                    // which the marker click callback looks up later.
                    if (snippet != null && mapMarker.getId() != null) {
                        mSnippet.put(mapMarker.getId(), snippet);
                    }
                }
                MarkerImpl markerImpl = new MarkerImpl(mapMarker, this);
                if (snippet != null) {
                    // The returned wrapper gets the snippet directly, so it does not need to look
                    // it up in mSnippet.
                    markerImpl.setSnippet(snippet);
                }
                return markerImpl;
            }
        }
        return null;
    }

    @Override
    public IGroundOverlay addGroundOverlay(IGroundOverlayOptions groundOverlayOptions) {
        if (mSDKNode == null || groundOverlayOptions == null) {
            return null;
        }
        Object object = groundOverlayOptions.getSDKNode();
        if (object instanceof GroundOverlayOptions) {
            GroundOverlay groundOverlay = (GroundOverlay) mSDKNode.addOverlay((GroundOverlayOptions) object);
            if (groundOverlay != null) {
                return new GroundOverlayImpl(groundOverlay);
            }
        }
        return null;
    }

    @Override
    public ITileOverlay addTileOverlay(ITileOverlayOptions tileOverlayOptions) {
        if (mSDKNode == null || tileOverlayOptions == null) {
            return null;
        }
        Object object = tileOverlayOptions.getSDKNode();
        if (object instanceof TileOverlayOptions) {
            // Tile layers use addTileLayer, which returns a TileOverlay, not the generic
            // addOverlay used by the other shapes.
            TileOverlay tileOverlay = mSDKNode.addTileLayer((TileOverlayOptions) object);
            if (tileOverlay != null) {
                return new TileOverlayImpl(tileOverlay);
            }
        }
        return null;
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (mSDKNode != null) {
            // The SDK sets both limits in one call, so the current minimum is read back to keep
            // it; with a minimum of 3, setMaxZoomLevel(18) calls setMaxAndMinZoomLevel(18, 3).
            mSDKNode.setMaxAndMinZoomLevel(maxZoomLevel, mSDKNode.getMinZoomLevel());
        }
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        if (mSDKNode != null) {
            // Mirror of setMaxZoomLevel: the current maximum is kept while only the minimum
            // changes.
            mSDKNode.setMaxAndMinZoomLevel(mSDKNode.getMaxZoomLevel(), minZoomLevel);
        }
    }

    @Override
    public ICameraPosition getCameraPosition() {
        if (mSDKNode != null) {
            MapStatus mapStatus = mSDKNode.getMapStatus();
            if (mapStatus != null) {
                return new CameraPositionImpl(mapStatus);
            }
        }
        return null;
    }

    @Override
    public void setMapType(int mapType) {
        if (mSDKNode != null) {
            // The int is passed to the SDK unchanged, so callers should use the codes from the
            // MAP_TYPE methods below.
            mSDKNode.setMapType(mapType);
        }
    }

    @Override
    public ICircle addCircle(ICircleOptions circleOptions) {
        // Returns null when the map or options are missing, the options hold no CircleOptions, or
        // the SDK adds no circle.
        if (mSDKNode != null && circleOptions != null) {
            Object object = circleOptions.getSDKNode();
            if (object instanceof CircleOptions) {
                Circle circle = (Circle) mSDKNode.addOverlay((CircleOptions) object);
                if (circle != null) {
                    return new CircleImpl(circle);
                }
            }
        }
        return null;
    }

    @Override
    public List<IMarker> getMapScreenMarkers() {
        if (mSDKNode == null) {
            return null;
        }
        List<IMarker> markers = new ArrayList<IMarker>();
        // Only markers inside the visible region bounds are returned; the list is empty, never
        // null, once the map exists.
        MapStatus mapStatus = mSDKNode.getMapStatus();
        // A null map status leaves the list empty rather than null.
        List<Marker> result = mapStatus != null ? mSDKNode.getMarkersInBounds(mapStatus.bound) : null;
        if (result != null) {
            for (Marker item : result) {
                if (item != null) {
                    // These wrappers are built without a snippet, unlike the ones passed to the
                    // marker click listener.
                    markers.add(new MarkerImpl(item, this));
                }
            }
        }
        return markers;
    }

    @Override
    public void clear() {
        if (mSDKNode != null) {
            // Delegates to the SDK's clear on the wrapped map; no field of this class is reset
            // here.
            mSDKNode.clear();
        }
    }

    @Override
    public void getMapScreenShot(final IOnMapScreenShotListener onMapScreenShotListener) {
        if (mSDKNode != null) {
            if (onMapScreenShotListener == null) {
                // Even with no listener, a snapshot is still requested from the SDK, with a null
                // callback.
                mSDKNode.snapshot(null);
            } else {
                mSDKNode.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        onMapScreenShotListener.onMapScreenShot(bitmap);
                    }
                });
            }
        }
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListener onCameraChangeListener) {
        if (mSDKNode != null) {
            if (onCameraChangeListener == null) {
                // Passing null removes the Baidu listener altogether.
                mSDKNode.setOnMapStatusChangeListener(null);
            } else {
                mSDKNode.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {}

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                        // A null status is forwarded as null instead of being dropped.
                        if (mapStatus == null) {
                            onCameraChangeListener.onCameraChange(null);
                        } else {
                            onCameraChangeListener.onCameraChange(new CameraPositionImpl(mapStatus));
                        }
                    }

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        if (mapStatus == null) {
                            onCameraChangeListener.onCameraChangeFinish(null);
                        } else {
                            onCameraChangeListener.onCameraChangeFinish(new CameraPositionImpl(mapStatus));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMarkerClickListener(final IOnMarkerClickListener onMarkerClickListener) {
        if (mSDKNode != null) {
            if (onMarkerClickListener == null) {
                mSDKNode.setOnMarkerClickListener(null);
            } else {
                mSDKNode.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (marker != null) {
                            // Each click builds a new wrapper and restores its snippet from
                            // mSnippet by marker id; when no snippet was stored, the lookup
                            // returns null.
                            MarkerImpl markerImpl = new MarkerImpl(marker, BaiduMapImpl.this);
                            markerImpl.setSnippet(mSnippet.get(marker.getId()));
                            return onMarkerClickListener.onMarkerClick(markerImpl);
                        }
                        // With a null marker the listener is not called and false goes back to the
                        // SDK; otherwise the listener's own result is returned.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void setOnMapClickListener(final IOnMapClickListener onMapClickListener) {
        if (mSDKNode != null) {
            // The field is stored before the callback is installed so that the POI path can still
            // find this listener. When this listener is cleared but a POI listener exists, the POI
            // listener's callback is reinstalled; its callback reads this field, now null, so it
            // only forwards POI clicks. That call does not come back here, because it receives a
            // non-null listener and takes its install branch.
            mMapClickListener = onMapClickListener;
            if (onMapClickListener == null) {
                if (mPOIClickListener == null) {
                    mSDKNode.setOnMapClickListener(null);
                } else {
                    setOnPOIClickListener(mPOIClickListener);
                }
            } else {
                // Plain map clicks go to this listener; POI clicks go to the POI click listener, if any.
                mSDKNode.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {
                        // Copied to a local variable so that the null check and the call see the
                        // same listener even if the field changes in between.
                        IOnPOIClickListener poiListener = mPOIClickListener;
                        if (mapPoi != null && poiListener != null) {
                            poiListener.onPOIClick(new PoiImpl(mapPoi));
                        }
                    }

                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (latLng != null) {
                            onMapClickListener.onMapClick(new LatLngImpl(latLng));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnPOIClickListener(final IOnPOIClickListener onPOIClickListener) {
        if (mSDKNode != null) {
            mPOIClickListener = onPOIClickListener;
            if (onPOIClickListener == null) {
                // This shares the single OnMapClickListener slot with setOnMapClickListener, so
                // clearing POI clicks installs the map click listener, if any, on its own.
                if (mMapClickListener == null) {
                    mSDKNode.setOnMapClickListener(null);
                } else {
                    setOnMapClickListener(mMapClickListener);
                }
            } else {
                // POI clicks go to this listener; plain map clicks go to the map click listener, if any.
                mSDKNode.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {
                        if (mapPoi != null) {
                            // Only POI events with a non-null MapPoi reach the listener.
                            onPOIClickListener.onPOIClick(new PoiImpl(mapPoi));
                        }
                    }

                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Read at click time, so a map click listener cleared after this callback
                        // was installed no longer receives clicks.
                        IOnMapClickListener mapListener = mMapClickListener;
                        if (latLng != null && mapListener != null) {
                            mapListener.onMapClick(new LatLngImpl(latLng));
                        }
                    }
                });
            }

        }
    }

    @Override
    public void setOnMarkerDragListener(final IOnMarkerDragListener onMarkerDragListener) {
        if (mSDKNode != null) {
            if (onMarkerDragListener == null) {
                mSDKNode.setOnMarkerDragListener(null);
            } else {
                // Each drag event wraps the marker in a new MarkerImpl, without restoring its
                // snippet.
                mSDKNode.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        if (marker != null) {
                            onMarkerDragListener.onMarkerDrag(new MarkerImpl(marker, BaiduMapImpl.this));
                        }
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        if (marker != null) {
                            onMarkerDragListener.onMarkerDragEnd(new MarkerImpl(marker, BaiduMapImpl.this));
                        }
                    }

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                        if (marker != null) {
                            onMarkerDragListener.onMarkerDragStart(new MarkerImpl(marker, BaiduMapImpl.this));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setMapStatusLimits(ILatLngBounds bounds) {
        if (mSDKNode == null) {
            return;
        }
        if (bounds == null) {
            // Passing null removes any earlier limits.
            mSDKNode.setMapStatusLimits(null);
        } else {
            Object object = bounds.getSDKNode();
            if (object instanceof LatLngBounds) {
                // Bounds whose SDK node is not a LatLngBounds are ignored and leave the current
                // limits as they are.
                mSDKNode.setMapStatusLimits((LatLngBounds) object);
            }
        }

    }

    @Override
    public void animateCamera(ICameraUpdate update, ICancelableCallback callback) {
        // Unlike the one-argument animateCamera, this runs only when the map exists and never
        // queues the update.
        if (mSDKNode == null || update == null) {
            return;
        }
        Object object = update.getSDKNode();
        if (object instanceof MapStatusUpdate) {
            mSDKNode.animateMapStatus((MapStatusUpdate) object);
        }
    }

    @Override
    public void animateCamera(ICameraUpdate update, long duration, final ICancelableCallback callback) {
        if (mSDKNode == null || update == null) {
            return;
        }
        Object object = update.getSDKNode();
        if (object instanceof MapStatusUpdate) {
            // The cast keeps only the low 32 bits of the duration, so a value above 2147483647
            // becomes a different int, possibly negative.
            mSDKNode.animateMapStatus((MapStatusUpdate) object, (int) duration);
        }
    }

    /**
     * These methods return fixed codes for the shared interface; setMapType passes whatever int it
     * receives straight to the SDK.
     */
    @Override
    public int MAP_TYPE_NORMAL() {
        return 1;
    }

    @Override
    public int MAP_TYPE_SATELLITE() {
        return 2;
    }

    /**
     * Returned as a fixed value; setMyLocationType, which takes the location type, does nothing in
     * this class.
     */
    @Override
    public int LOCATION_TYPE_LOCATE() {
        return 1;
    }

    @Override
    public int MAP_TYPE_BUS() {
        return 5;
    }

    @Override
    public int MAP_TYPE_NAVI() {
        return 4;
    }

    @Override
    public int MAP_TYPE_NIGHT() {
        return 3;
    }

    @Override
    public int getMapType() {
        // Returns 0 when the map is absent, as getMinZoomLevel and getMaxZoomLevel do.
        if (mSDKNode != null) {
            return mSDKNode.getMapType();
        }
        return 0;
    }

    @Override
    public float getMinZoomLevel() {
        if (mSDKNode != null) {
            return mSDKNode.getMinZoomLevel();
        }
        return 0;
    }

    @Override
    public float getMaxZoomLevel() {
        if (mSDKNode != null) {
            return mSDKNode.getMaxZoomLevel();
        }
        return 0;
    }

    @Override
    public float getScalePerPixel() {
        //无此能力
        return 0.0f;
    }

    @Override
    public Pair<Float, ILatLng> calculateZoomToSpanLevel(int width, int height, int paddingX, int paddingY, ILatLng point1, ILatLng point2) {
        //无此能力
        return null;
    }

    /**
     * Builds the Baidu InfoWindow for a marker from the adapter's view. It returns null when no
     * adapter is set or when the marker's position is not a LatLngImpl, because only that type
     * supplies the SDK LatLng. The marker must be non-null and the adapter must return a non-null
     * view, since both are used directly.
     */
    public InfoWindow getInfoWindow(IMarker marker){
        if (mInfoWindowAdapter != null){
            View infoWindow = mInfoWindowAdapter.getInfoWindow(marker);
            ILatLng position = marker.getPosition();
            if (position instanceof LatLngImpl){
                // The listener is read when the view is clicked, so the click is dropped if no
                // listener is set by then.
                infoWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mInfoWindowClickListener != null){
                            mInfoWindowClickListener.onInfoWindowClick(marker);
                        }
                    }
                });
                // The window is anchored at the marker's SDK position and given a fixed offset of
                // -100.
                return new InfoWindow(infoWindow, ((LatLngImpl)position).getSDKNode(),-100);
            }
        }
        return null;
    }

}
