/*
 * Adapts a Google Maps GoogleMap to the IAsyncAMap interface, so callers can drive the map through
 * that interface without handling Google types. Commands such as camera moves, style changes and
 * listener registrations are built as Runnables. While the wrapped map is still null these are
 * queued in mPendingActions, and onMapReady replays them in call order. Once the map exists they
 * run at once. Methods that must return something give null or a fixed default while the map is
 * absent, except addMarker, which returns a placeholder that is filled in later. Markers created
 * here are tracked in mMarkerList so that camera changes, clear and screen queries can reach them.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IAsyncAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.IMyLocationContainer;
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
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PendingMarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PoiImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.TileOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.tools.BitmapUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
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
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the GoogleMap in mSDKNode, inherited from GoogleMapSDKNode. A null node means the map is
 * not ready yet, and methods that reach the SDK test it before using it. Wrapper objects are built
 * around SDK results, so callers only see the I-prefixed interfaces.
 */
public class GoogleMapImpl extends GoogleMapSDKNode<GoogleMap> implements IAsyncAMap<GoogleMap>, IMyLocationContainer {
    private static final String TAG = "GoogleMapImpl";
    /**
     * Notified once per onMapReady call, after the queued actions have been replayed.
     */
    protected IOnMapReadyCallback mOnMapReadyCallback;
    /**
     * Only markers created by addMarker on this object are listed here, and removal goes through
     * onMarkerRemove or clear. The copy-on-write list lets camera callbacks iterate it while
     * markers are added or removed, because each loop walks a snapshot.
     */
    protected List<MarkerImpl> mMarkerList = new CopyOnWriteArrayList<>();
    /**
     * Commands issued before the map exists, kept in call order. onMapReady runs them and then
     * empties the list.
     */
    protected List<Runnable> mPendingActions = new CopyOnWriteArrayList<>();
    /**
     * Built lazily by getUiSettings on its first call after the map is ready, then returned on
     * every later call.
     */
    protected UiSettingsImpl mUiSettings;
    /**
     * The position from the most recent camera-change event, or null when no change has arrived
     * since the last idle event.
     */
    protected CameraPosition mLastCameraPosition;

    /**
     * The node may be null here, and isMapReady then stays false until onMapReady supplies a map.
     */
    public GoogleMapImpl(GoogleMap sdkNode) {
        super(sdkNode);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The field is set before the replay below, because each queued Runnable checks mSDKNode
        // itself and would do nothing if it were still null.
        mSDKNode = map;
        if (mSDKNode != null) {
            try {
                // Turns off the SDK's own my-location button. A failure is only logged, so the
                // replay and the ready callback still run.
                mSDKNode.getUiSettings().setMyLocationButtonEnabled(false);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
        // Queued actions run in the order they were issued. For example, setMapType(2) followed by
        // moveCamera(u) before the map existed applies the type first and then the move. If map is
        // null, each action's own null check makes it a no-op, but the queue is still cleared.
        if (mPendingActions.size() != 0) {
            for (Runnable runnable : mPendingActions) {
                runnable.run();
            }
            // Emptying the queue keeps a second onMapReady call from applying the same commands
            // again.
            mPendingActions.clear();
        }
        // The callback comes last, so the listener sees a map with every queued setting already
        // applied.
        if (mOnMapReadyCallback != null) {
            mOnMapReadyCallback.onMapReady(this);
        }
    }

    @Override
    public boolean isMapReady() {
        // Readiness depends only on whether a GoogleMap has been supplied. It says nothing about
        // tiles having loaded, which setOnMapLoadedListener reports.
        return mSDKNode != null;
    }

    @Override
    public void setOnMapReadyCallback(IOnMapReadyCallback onMapReadyCallback) {
        mOnMapReadyCallback = onMapReadyCallback;
    }

    @Override
    public void setTrafficEnabled(final boolean enabled) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setTrafficEnabled(enabled);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setTrafficEnabled: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void showMapText(final boolean enable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // For enable == false this builds
                    // [{"featureType":"all","elementType":"labels","stylers":[{"visibility":"off"}]}].
                    // The JSON is passed to MapStyleOptions as one rule covering all features.
                    JSONArray styler = new JSONArray();
                    JSONObject style = new JSONObject();
                    style.put("featureType", "all");
                    style.put("elementType", "labels");
                    JSONArray style_root = new JSONArray();
                    JSONObject setting = new JSONObject();
                    setting.put("visibility", (enable ? "on" : "off"));
                    style_root.put(setting);
                    style.put("stylers", style_root);
                    styler.put(style);
                    if (mSDKNode != null) {
                        mSDKNode.setMapStyle(new MapStyleOptions(styler.toString()));
                    }
                } catch (Throwable t) {
                    // A JSON error or a rejected style is only logged, so the map keeps its
                    // previous style.
                    RVLogger.e(TAG, t);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "showMapText: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public IProjection getProjection() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getProjection: map not ready");
            return null;
        }
        if (mSDKNode != null) {
            Projection projection = mSDKNode.getProjection();
            if (projection != null) {
                return new ProjectionImpl(projection);
            }
        }
        return null;
    }

    @Override
    public void setLocationSource(final ILocationSource locationSource) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (locationSource == null) {
                        // A null source detaches any previously set source from the SDK.
                        mSDKNode.setLocationSource(null);
                    } else {
                        mSDKNode.setLocationSource(new LocationSource() {
                            @Override
                            public void activate(final OnLocationChangedListener onLocationChangedListener) {
                                // If the SDK activates with no listener, the source is still
                                // activated, but it gets null and has nowhere to send updates.
                                if (onLocationChangedListener == null) {
                                    locationSource.activate(null);
                                } else {
                                    // Each Location the source reports is forwarded unchanged to
                                    // the SDK's listener.
                                    locationSource.activate(new IOnLocationChangedListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {
                                            onLocationChangedListener.onLocationChanged(location);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void deactivate() {
                                // Deactivation is passed straight through, so the source can stop
                                // its own updates.
                                locationSource.deactivate();
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setLocationSource: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setMyLocationEnabled(final boolean enabled) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    // The SDK call can throw a SecurityException when location permission is
                    // missing, and that is logged rather than propagated.
                    try {
                        mSDKNode.setMyLocationEnabled(enabled);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMyLocationEnabled: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyle style) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMyLocationStyle: map not ready");
            return;
        }
    }

    @Override
    public IUiSettings getUiSettings() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getUiSettings: map not ready");
            return null;
        }
        if (mUiSettings == null && mSDKNode != null) {
            UiSettings uiSettings = mSDKNode.getUiSettings();
            if (uiSettings != null) {
                mUiSettings = new UiSettingsImpl(uiSettings);
            }
        }
        return mUiSettings;
    }

    @Override
    public void moveCamera(final ICameraUpdate update) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && update != null) {
                    Object sdkNode = update.getSDKNode();
                    if (sdkNode instanceof CameraUpdate) {
                        mSDKNode.moveCamera((CameraUpdate) sdkNode);
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "moveCamera: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void animateCamera(final ICameraUpdate cameraUpdate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && cameraUpdate != null) {
                    Object sdkNode = cameraUpdate.getSDKNode();
                    if (sdkNode instanceof CameraUpdate) {
                        mSDKNode.animateCamera((CameraUpdate) sdkNode);
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "animateCamera: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public IPolygon addPolygon(IPolygonOptions options) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addPolygon: map not ready");
            return null;
        }
        if (mSDKNode != null && options != null) {
            Object sdkNode = options.getSDKNode();
            if (sdkNode instanceof PolygonOptions) {
                Polygon polygon = mSDKNode.addPolygon((PolygonOptions) sdkNode);
                if (polygon != null) {
                    return new PolygonImpl(polygon);
                }
            }
        }
        return null;
    }

    @Override
    public IPolyline addPolyline(IPolylineOptions options) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addPolyline: map not ready");
            return null;
        }
        if (mSDKNode != null && options != null) {
            Object sdkNode = options.getSDKNode();
            if (sdkNode instanceof PolylineOptions) {
                Polyline polyline = mSDKNode.addPolyline((PolylineOptions) sdkNode);
                if (polyline != null) {
                    return new PolylineImpl(polyline);
                }
            }
        }
        return null;
    }

    @Override
    public void setOnMapLoadedListener(final IOnMapLoadedListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnMapLoadedCallback(null);
                    } else {
                        mSDKNode.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                listener.onMapLoaded();
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnMapLoadedListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public IMarker addMarker(final IMarkerOptions options) {
        // The add logic is one Callable so the immediate path and the queued path share it. It
        // returns null for null options, options not backed by MarkerOptions, or a null SDK
        // marker.
        final Callable<IMarker> addMarkerCall = new Callable<IMarker>() {
            @Override
            public IMarker call() {
                if (mSDKNode != null && options != null) {
                    Object sdkNode = options.getSDKNode();
                    if (sdkNode instanceof MarkerOptions) {
                        Marker marker = mSDKNode.addMarker((MarkerOptions) sdkNode);
                        if (marker != null) {
                            MarkerImpl markerImpl = new MarkerImpl(marker);
                            // The marker is attached to this map and listed, so it receives
                            // camera-change notifications and can later be detached by
                            // onMarkerRemove or clear.
                            markerImpl.onAttach(GoogleMapImpl.this);
                            mMarkerList.add(markerImpl);
                            return markerImpl;
                        }
                    }
                }
                return null;
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addMarker: map not ready");
            // The placeholder is what the caller holds until the map is ready. It is completed
            // below with the marker the queued call produces.
            final PendingMarkerImpl pMarker = new PendingMarkerImpl();
            Runnable addMarkerTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Callable still checks mSDKNode when it runs. If the map given to
                        // onMapReady was null, the placeholder receives null.
                        IMarker marker = addMarkerCall.call();
                        pMarker.onMarkerReady(marker);
                    } catch (Throwable t) {
                        // Any exception from the add or from completing the placeholder is logged,
                        // so the rest of the queued actions still run.
                        RVLogger.e(TAG, t);
                    }
                }
            };
            mPendingActions.add(addMarkerTask);
            return pMarker;
        }
        return RVMapUtils.callOnMain(addMarkerCall);
    }

    /**
     * Undoes what addMarker did: the marker is detached and dropped from mMarkerList, so it stops
     * getting camera notifications and leaves getMapScreenMarkers. This method does not remove the
     * marker from the SDK map.
     */
    public void onMarkerRemove(MarkerImpl marker) {
        marker.onDetach();
        mMarkerList.remove(marker);
    }

    @Override
    public IGroundOverlay addGroundOverlay(final IGroundOverlayOptions groundOverlayOptions) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addGroundOverlay: map not ready");
            return null;
        }
        if (mSDKNode != null && groundOverlayOptions != null) {
            Object sdkNode = groundOverlayOptions.getSDKNode();
            if (sdkNode instanceof GroundOverlayOptions) {
                GroundOverlayOptions groundOverlaySDKNode = (GroundOverlayOptions) sdkNode;
                // When no image was set, a transparent bitmap is used so the SDK receives options
                // with an image. The caller's options object is changed in place, so it keeps that
                // image if it is reused.
                if (groundOverlaySDKNode.getImage() == null) {
                    groundOverlaySDKNode.image(BitmapDescriptorFactory.fromBitmap(BitmapUtils.getTransparentImage()));
                }
                GroundOverlay overlay = mSDKNode.addGroundOverlay(groundOverlaySDKNode);
                if (overlay != null) {
                    return new GroundOverlayImpl(overlay);
                }
            }
        }
        return null;
    }

    @Override
    public ITileOverlay addTileOverlay(ITileOverlayOptions iTileOverlayOptions) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addTileOverlay: map not ready");
            return null;
        }
        if (mSDKNode != null && iTileOverlayOptions != null) {
            Object sdkNode = iTileOverlayOptions.getSDKNode();
            if (sdkNode instanceof TileOverlayOptions) {
                TileOverlay overlay = mSDKNode.addTileOverlay((TileOverlayOptions) sdkNode);
                if (overlay != null) {
                    return new TileOverlayImpl(overlay);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraPosition getCameraPosition() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getCameraPosition: map not ready");
            return new CameraPositionImpl(new CameraPosition(new LatLng(0.0, 0.0), 0, 0, 0));
        }
        return RVMapUtils.callOnMain(new Callable<ICameraPosition>() {
            @Override
            public ICameraPosition call() {
                if (mSDKNode != null) {
                    CameraPosition cameraPosition = mSDKNode.getCameraPosition();
                    if (cameraPosition != null) {
                        return new CameraPositionImpl(cameraPosition);
                    }
                }
                return new CameraPositionImpl(new CameraPosition(new LatLng(0.0, 0.0), 0, 0, 0));
            }
        });
    }

    @Override
    public void setMyLocationType(int type) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMyLocationType: map not ready");
            return;
        }
    }

    @Override
    public ICircle addCircle(ICircleOptions options) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "addCircle: map not ready");
            return null;
        }
        if (mSDKNode != null && options != null) {
            Object sdkNode = options.getSDKNode();
            if (sdkNode instanceof CircleOptions) {
                Circle circle = mSDKNode.addCircle((CircleOptions) sdkNode);
                if (circle != null) {
                    return new CircleImpl(circle);
                }
            }
        }
        return null;
    }

    @Override
    public List<IMarker> getMapScreenMarkers() {
        List<IMarker> markers = new ArrayList<>();
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getMapScreenMarkers: map not ready");
            return markers;
        }
        markers.addAll(mMarkerList);
        return markers;
    }

    @Override
    public void clear() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Tracked wrappers are detached first so they stop reacting to camera events once
                // their SDK markers disappear.
                for (MarkerImpl markerImpl : mMarkerList) {
                    markerImpl.onDetach();
                }
                mMarkerList.clear();
                if (mSDKNode != null) {
                    // The SDK clear removes every overlay on the map, including polygons, circles
                    // and overlays that this class does not track.
                    mSDKNode.clear();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "clear: map not ready");
            mPendingActions.add(runnable);
            return;

        }
        runnable.run();
    }

    @Override
    public void getMapScreenShot(final IOnMapScreenShotListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.snapshot(null);
                    } else {
                        mSDKNode.snapshot(new GoogleMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                listener.onMapScreenShot(bitmap);
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getMapScreenShot: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnCameraChangeListener(null);
                        mSDKNode.setOnCameraIdleListener(null);
                    } else {
                        mSDKNode.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // The listener is notified before the position is recorded and
                                // before the markers are told, so it runs ahead of any marker
                                // updates for the same event.
                                listener.onCameraChange(new CameraPositionImpl(cameraPosition));
                                mLastCameraPosition = cameraPosition;
                                // Each marker created by addMarker is told the camera moved. The
                                // copy-on-write list keeps this loop valid even if a marker is
                                // removed during it.
                                for (MarkerImpl markerImpl : mMarkerList) {
                                    markerImpl.onCameraChange();
                                }
                            }
                        });
                        mSDKNode.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                // The recorded position is cleared after each idle event. An idle
                                // event with no change before it reports the map's current position.
                                CameraPosition idlePosition = mLastCameraPosition != null
                                        ? mLastCameraPosition : mSDKNode.getCameraPosition();
                                // For example, a drag ending at zoom 12 reports the last change
                                // position at zoom 12 here.
                                listener.onCameraChangeFinish(new CameraPositionImpl(idlePosition));
                                mLastCameraPosition = null;
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnCameraChangeListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnMarkerClickListener(final IOnMarkerClickListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnMarkerClickListener(null);
                    } else {
                        mSDKNode.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                if (marker != null) {
                                    // A new MarkerImpl wraps the SDK marker for each click. It is
                                    // not attached or listed, so it is a different object from the
                                    // one addMarker returned for that marker.
                                    return listener.onMarkerClick(new MarkerImpl(marker));
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnMarkerClickListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapter infoWindowAdapter) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (infoWindowAdapter == null) {
                        mSDKNode.setInfoWindowAdapter(null);
                    } else {
                        mSDKNode.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                if (marker != null) {
                                    // Each callback wraps the SDK marker in a fresh, unattached
                                    // MarkerImpl, as the click listener does.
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
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setInfoWindowAdapter: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnInfoWindowClickListener(final IOnInfoWindowClickListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnInfoWindowClickListener(null);
                    } else {
                        mSDKNode.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                if (marker != null) {
                                    listener.onInfoWindowClick(new MarkerImpl(marker));
                                }
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnInfoWindowClickListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnMapClickListener(final IOnMapClickListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnMapClickListener(null);
                    } else {
                        mSDKNode.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                if (latLng != null) {
                                    listener.onMapClick(new LatLngImpl(latLng));
                                }
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnMapClickListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnMarkerDragListener(final IOnMarkerDragListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnMarkerDragListener(null);
                    } else {
                        mSDKNode.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                            @Override
                            public void onMarkerDragStart(Marker marker) {
                                if (marker != null) {
                                    listener.onMarkerDragStart(new MarkerImpl(marker));
                                }
                            }

                            @Override
                            public void onMarkerDrag(Marker marker) {
                                if (marker != null) {
                                    listener.onMarkerDrag(new MarkerImpl(marker));
                                }
                            }

                            @Override
                            public void onMarkerDragEnd(Marker marker) {
                                if (marker != null) {
                                    listener.onMarkerDragEnd(new MarkerImpl(marker));
                                }
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnMarkerDragListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setCustomMapStyle(ICustomMapStyleOptions options) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setCustomMapStyle: map not ready");
            return;
        }
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMapCustomEnable: map not ready");
            return;
        }
    }

    @Override
    public void setCustomMapStyleID(String styleId) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setCustomMapStyleID: map not ready");
            return;
        }
    }

    @Override
    public void setCustomMapStylePath(String path) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setCustomMapStylePath: map not ready");
            return;
        }
    }

    @Override
    public void setMapStatusLimits(ILatLngBounds southwestAndNortheast) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMapStatusLimits: map not ready");
            return;
        }
    }

    @Override
    public void animateCamera(final ICameraUpdate cameraUpdate, final ICancelableCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && cameraUpdate != null) {
                    Object sdkNode = cameraUpdate.getSDKNode();
                    if (sdkNode instanceof CameraUpdate) {
                        // With no interface callback, null is passed to the SDK, which then
                        // animates without reporting completion.
                        GoogleMap.CancelableCallback cancelableCallback = null;
                        if (callback != null) {
                            cancelableCallback = new GoogleMap.CancelableCallback() {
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
                        mSDKNode.animateCamera((CameraUpdate) sdkNode, cancelableCallback);

                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "animateCamera: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void animateCamera(final ICameraUpdate cameraUpdate, final long duration, final ICancelableCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null && cameraUpdate != null) {
                    Object sdkNode = cameraUpdate.getSDKNode();
                    if (sdkNode instanceof CameraUpdate) {
                        GoogleMap.CancelableCallback cancelableCallback = null;
                        if (callback != null) {
                            cancelableCallback = new GoogleMap.CancelableCallback() {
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
                        // The long is narrowed by a plain cast, so 500 stays 500, while values
                        // above Integer.MAX_VALUE wrap. For example, 3000000000 becomes
                        // -1294967296.
                        mSDKNode.animateCamera((CameraUpdate) sdkNode, (int) duration, cancelableCallback);
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "animateCamera: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void stopAnimation() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.stopAnimation();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "stopAnimation: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public float getScalePerPixel() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getScalePerPixel: map not ready");
            return 0;
        }
        return 0;
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        return 1;
    }

    @Override
    public void setCustomTextureResourcePath(String path) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setCustomTextureResourcePath: map not ready");
            return;
        }
    }

    @Override
    public int MAP_TYPE_NORMAL() {
        return 1;
    }

    @Override
    public int MAP_TYPE_SATELLITE() {
        return 2;
    }

    @Override
    public int MAP_TYPE_NIGHT() {
        return 1;
    }

    @Override
    public int MAP_TYPE_BUS() {
        return 1;
    }

    @Override
    public int MAP_TYPE_NAVI() {
        return 1;
    }

    @Override
    public int getMapType() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getMapType: map not ready");
            return 1;
        }
        if (mSDKNode != null) {
            return mSDKNode.getMapType();
        }
        return 1;
    }

    @Override
    public void setMapType(final int mapType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setMapType(mapType);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMapType: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setOnPOIClickListener(IOnPOIClickListener listener) {
        final IOnPOIClickListener finalListener = listener;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (finalListener == null) {
                        mSDKNode.setOnPoiClickListener(null);
                    } else {
                        mSDKNode.setOnPoiClickListener(new GoogleMap.OnPoiClickListener() {
                            @Override
                            public void onPoiClick(PointOfInterest poi) {
                                if (poi != null) {
                                    finalListener.onPOIClick(new PoiImpl(poi));
                                }
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnPOIClickListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setCustomRender(ICustomRender customRender) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setCustomRender: map not ready");
            return;
        }
    }

    @Override
    public void setRenderMode(int renderMode) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setRenderMode: map not ready");
            return;
        }
    }

    @Override
    public Pair<Float, ILatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, ILatLng swlatLng, ILatLng nelatLng) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "calculateZoomToSpanLevel: map not ready");
            return null;
        }
        return null;
    }

    @Override
    public float getMinZoomLevel() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getMinZoomLevel: map not ready");
            return 0f;
        }
        if (mSDKNode != null) {
            return mSDKNode.getMinZoomLevel();
        }
        return 3.0f;
    }

    @Override
    public void setMinZoomLevel(final float minZoomLevel) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setMinZoomPreference(minZoomLevel);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMinZoomLevel: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public float getMaxZoomLevel() {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "getMaxZoomLevel: map not ready");
            return 0f;
        }
        if (mSDKNode != null) {
            return mSDKNode.getMaxZoomLevel();
        }
        return 20.0f;
    }

    @Override
    public void setMaxZoomLevel(final float maxZoomLevel) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setMaxZoomPreference(maxZoomLevel);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setMaxZoomLevel: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public void setPointToCenter(int x, int y) {
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setPointToCenter: map not ready");
            return;
        }
    }

    @Override
    public void setOnMyLocationButtonClickListener(final IOnMyLocationButtonClickListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    if (listener == null) {
                        mSDKNode.setOnMyLocationButtonClickListener(null);
                    } else {
                        mSDKNode.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                            @Override
                            public boolean onMyLocationButtonClick() {
                                return listener.onMyLocationButtonClick();
                            }
                        });
                    }
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.e(TAG, "setOnMyLocationButtonClickListener: map not ready");
            mPendingActions.add(runnable);
            return;
        }
        runnable.run();
    }
}
