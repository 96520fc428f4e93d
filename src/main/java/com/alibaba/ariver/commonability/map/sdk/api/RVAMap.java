/*
 * Exposes one map API over whichever map backend the SDK factory supplies, by wrapping an IAMap
 * held in mSDKNode. Calls pass RV* model objects down as their backend nodes through getSDKNode(),
 * and wrap backend results back into RV* types. Listener setters install anonymous adapters that
 * convert backend objects into RV* wrappers; passing null clears the backend listener. For some
 * backends, camera moves and camera-change callbacks are moved onto the main thread through a
 * lazily created Handler. The static MAP_TYPE_* and LOCATION_TYPE_LOCATE helpers ask the factory
 * for the given context and fall back to fixed numbers when it gives nothing.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCircle;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPoi;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVTileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVTileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Thin wrapper whose backend object is mSDKNode, typed as IAMap by the generic argument; most
 * methods forward to it directly with no state of their own.
 */
public class RVAMap extends RVMapSDKNode<IAMap> {
    private static final String TAG = "RVAMap";

    /**
     * Built on the first getProjection call from the backend projection and reused afterwards, so
     * the backend projection is read only once per wrapper.
     */
    protected RVProjection mProjection;
    /**
     * Filled on the first getUiSettings call and then reused, in the same way as mProjection.
     */
    protected RVUiSettings mUiSettings;
    /**
     * Bound to the main looper; created only when a call first needs to post work there, and
     * shared by every later post.
     */
    protected Handler mMainHandler;

    /**
     * A null backend is only logged, so construction still succeeds. Most methods then dereference
     * mSDKNode without a check; only the zoom, center and span methods, plus the
     * instanceof-guarded ones, tolerate it.
     */
    public RVAMap(IAMap RVAMap) {
        super(RVAMap, RVAMap);
        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    /**
     * Creates the Handler on first use and returns the same instance afterwards. Every Runnable
     * posted through it runs on the main thread in posting order.
     */
    protected Handler obtainMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public void setTrafficEnabled(boolean enabled) {
        mSDKNode.setTrafficEnabled(enabled);
    }

    public void showMapText(boolean enabled) {
        mSDKNode.showMapText(enabled);
    }

    /**
     * Returns the cached wrapper; once created, it keeps wrapping the projection read at that
     * first call.
     */
    public final RVProjection getProjection() {
        if (mProjection == null) {
            mProjection = new RVProjection(mSDKNode.getProjection());
        }
        return  mProjection;
    }

    /**
     * Falls back to 1 when the context has no factory or the factory gives no static location
     * style. Example: getFactoryByContext returns null, so the result is 1 and the backend is
     * never asked.
     */
    public static int LOCATION_TYPE_LOCATE(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory == null) {
            return 1;
        }

        IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
        if (myLocationStyle != null) {
            return myLocationStyle.LOCATION_TYPE_LOCATE();
        }
        return 1;
    }

    /**
     * Builds a two-way adapter. The backend calls activate with its own listener, which is wrapped
     * so that each Location the RVLocationSource reports is passed straight back into the backend.
     * A null backend listener reaches the source as null.
     */
    public void setLocationSource(final RVLocationSource locationSource) {
        if (locationSource == null) {
            mSDKNode.setLocationSource(null);
            return;
        }
        // deactivate is forwarded unchanged; the wrapped listener is not kept, so the source must
        // drop it itself.
        mSDKNode.setLocationSource(new IAMap.ILocationSource() {
            @Override
            public void activate(IAMap.IOnLocationChangedListener onLocationChangedListener) {
                if (onLocationChangedListener == null) {
                    locationSource.activate(null);
                    return;
                }
                final IAMap.IOnLocationChangedListener listener = onLocationChangedListener;
                locationSource.activate(new RVLocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                });
            }

            @Override
            public void deactivate() {
                locationSource.deactivate();
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        mSDKNode.setMyLocationEnabled(enabled);
    }

    /**
     * Same lazy caching as getProjection; each later call returns the first wrapper.
     */
    public RVUiSettings getUiSettings() {
        if (mUiSettings == null) {
            mUiSettings = new RVUiSettings(mSDKNode.getUiSettings());
        }
        return mUiSettings;
    }

    /**
     * A null style is ignored rather than cleared, unlike the listener setters, where null is
     * passed on to the backend.
     */
    public void setMyLocationStyle(RVMyLocationStyle myLocationStyle) {
        if (myLocationStyle == null) {
            return;
        }
        mSDKNode.setMyLocationStyle(myLocationStyle.getSDKNode());
    }

    /**
     * A null update does nothing. When isGoogleMapSdk or isBaiduMapSdk holds and the caller is off
     * the main thread, the move is posted to the main handler and this method returns before the
     * camera moves. Every other case calls the backend on the caller's thread.
     */
    public void moveCamera(final RVCameraUpdate update) {
        if (update == null) {
            return;
        }
        if ((isGoogleMapSdk() || isBaiduMapSdk()) && !ExecutorUtils.isMainThread()) {
            obtainMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mSDKNode.moveCamera(update.getSDKNode());
                }
            });
            return;
        }

        mSDKNode.moveCamera(update.getSDKNode());
    }

    /**
     * Follows the same thread rule as moveCamera, so on those two backends the animation may start
     * only after this call returns.
     */
    public void animateCamera(final RVCameraUpdate cameraUpdate) {
        if (cameraUpdate == null) {
            return;
        }

        if ((isGoogleMapSdk() || isBaiduMapSdk()) && !ExecutorUtils.isMainThread()) {
            obtainMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mSDKNode.animateCamera(cameraUpdate.getSDKNode());
                }
            });
            return;
        }

        mSDKNode.animateCamera(cameraUpdate.getSDKNode());
    }

    /**
     * A null options object yields null. The backend result is wrapped without a null check.
     */
    public RVPolygon addPolygon(RVPolygonOptions polygonOptions) {
        if (polygonOptions == null) {
            return null;
        }
        return new RVPolygon(mSDKNode.addPolygon(polygonOptions.getSDKNode()));
    }

    public RVPolyline addPolyline(RVPolylineOptions polylineOptions) {
        if (polylineOptions == null) {
            return null;
        }
        return new RVPolyline(mSDKNode.addPolyline(polylineOptions.getSDKNode()));
    }

    /**
     * A null listener clears the backend listener; otherwise onMapLoaded is passed through with no
     * conversion.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener == null) {
            mSDKNode.setOnMapLoadedListener(null);
            return;
        }

        mSDKNode.setOnMapLoadedListener(new IAMap.IOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                listener.onMapLoaded();
            }
        });
    }

    /**
     * Unlike the other add methods, any Throwable from the backend is caught and logged, so
     * callers get null both for null options and for a backend failure.
     */
    public final RVMarker addMarker(RVMarkerOptions markerOptions) {
        if (markerOptions == null) {
            return null;
        }
        try {
            return new RVMarker(mSDKNode.addMarker(markerOptions.getSDKNode()));
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return null;
    }

    public final RVGroundOverlay addGroundOverlay(RVGroundOverlayOptions groundOverlayOptions) {
        if (groundOverlayOptions == null) {
            return null;
        }
        return new RVGroundOverlay(mSDKNode.addGroundOverlay(groundOverlayOptions.getSDKNode()));
    }

    public final RVTileOverlay addTileOverlay(RVTileOverlayOptions tileOverlayOptions) {
        if (tileOverlayOptions == null) {
            return null;
        }
        return new RVTileOverlay(mSDKNode.addTileOverlay(tileOverlayOptions.getSDKNode()));
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Wraps a fresh snapshot on each call; the result does not follow later camera moves.
     */
    public final RVCameraPosition getCameraPosition() {
        return new RVCameraPosition(mSDKNode.getCameraPosition());
    }

    /**
     * The type value goes to the backend unchanged; LOCATION_TYPE_LOCATE gives the value for the
     * current context.
     */
    public void setMyLocationType(int type) {
        mSDKNode.setMyLocationType(type);
    }

    public RVCircle addCircle(RVCircleOptions circleOptions) {
        if (circleOptions == null) {
            return null;
        }
        return new RVCircle(mSDKNode.addCircle(circleOptions.getSDKNode()));
    }

    /**
     * Always returns a new list that the caller owns. A null backend list gives an empty list, and
     * each backend marker gets a new RVMarker wrapper.
     */
    public List<RVMarker> getMapScreenMarkers() {
        List<RVMarker> markers = new ArrayList<>();
        List<IMarker> mapMarkers = mSDKNode.getMapScreenMarkers();
        if (mapMarkers != null) {
            for (IMarker marker : mapMarkers) {
                markers.add(new RVMarker(marker));
            }
        }
        return markers;
    }

    public void clear() {
        mSDKNode.clear();
    }

    /**
     * A null listener is still passed to the backend as null; otherwise the Bitmap the backend
     * delivers is handed on unchanged.
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) {
            mSDKNode.getMapScreenShot(null);
            return;
        }

        mSDKNode.getMapScreenShot(new IAMap.IOnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    public interface OnMapScreenShotListener {
        /**
         * 地图截屏回调
         */
        void onMapScreenShot(Bitmap bitmap);
    }

    /**
     * For the Google backend, both callbacks are reposted to the main handler without checking the
     * current thread, so they always arrive later, after the backend callback has returned. Other
     * backends deliver synchronously on whichever thread the backend uses. A null camera position
     * reaches the listener as null instead of being dropped.
     */
    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        if (listener == null) {
            mSDKNode.setOnCameraChangeListener(null);
            return;
        }
        mSDKNode.setOnCameraChangeListener(new IAMap.IOnCameraChangeListener() {
            @Override
            public void onCameraChange(final ICameraPosition cameraPosition) {
                if (isGoogleMapSdk()) {
                    obtainMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCameraChange(cameraPosition != null ? new RVCameraPosition(cameraPosition) : null);
                        }
                    });
                    return;
                }
                listener.onCameraChange(cameraPosition != null ? new RVCameraPosition(cameraPosition) : null);
            }

            @Override
            public void onCameraChangeFinish(final ICameraPosition cameraPosition) {
                if (isGoogleMapSdk()) {
                    obtainMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCameraChangeFinish(cameraPosition != null ? new RVCameraPosition(cameraPosition) : null);
                        }
                    });
                    return;
                }
                listener.onCameraChangeFinish(cameraPosition != null ? new RVCameraPosition(cameraPosition) : null);
            }
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(RVCameraPosition cameraPosition);

        void onCameraChangeFinish(RVCameraPosition cameraPosition);
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        if (listener == null) {
            mSDKNode.setOnMarkerClickListener(null);
            return;
        }
        // A null backend marker returns false without calling the listener, so the backend handles
        // the click as not consumed.
        mSDKNode.setOnMarkerClickListener(new IAMap.IOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(IMarker iMarker) {
                if (iMarker == null) {
                    return false;
                }
                return listener.onMarkerClick(new RVMarker(iMarker));
            }
        });
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(RVMarker marker);
    }

    public void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
        if (infoWindowAdapter == null) {
            mSDKNode.setInfoWindowAdapter(null);
            return;
        }

        // Both methods return null for a null marker without asking the adapter; otherwise each
        // call wraps the marker anew, so wrappers are not reused across calls.
        mSDKNode.setInfoWindowAdapter(new IAMap.IInfoWindowAdapter() {
            @Override
            public View getInfoWindow(IMarker iMarker) {
                if (iMarker == null) {
                    return null;
                }
                return infoWindowAdapter.getInfoWindow(new RVMarker(iMarker));
            }

            @Override
            public View getInfoContents(IMarker iMarker) {
                if (iMarker == null) {
                    return null;
                }
                return infoWindowAdapter.getInfoContents(new RVMarker(iMarker));
            }
        });
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(RVMarker RVMarker);

        View getInfoContents(RVMarker RVMarker);
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        if (listener == null) {
            mSDKNode.setOnInfoWindowClickListener(null);
            return;
        }
        // Click events that carry a null marker are dropped silently.
        mSDKNode.setOnInfoWindowClickListener(new IAMap.IOnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(IMarker iMarker) {
                if (iMarker == null) {
                    return;
                }
                listener.onInfoWindowClick(new RVMarker(iMarker));
            }
        });
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(RVMarker marker);
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        if (listener == null) {
            mSDKNode.setOnMapClickListener(null);
            return;
        }
        // A click with a null position never reaches the listener; otherwise the point is wrapped
        // as RVLatLng.
        mSDKNode.setOnMapClickListener(new IAMap.IOnMapClickListener() {
            @Override
            public void onMapClick(ILatLng iLatLng) {
                if (iLatLng == null) {
                    return;
                }
                listener.onMapClick(new RVLatLng(iLatLng));
            }
        });
    }

    public interface OnMapClickListener {
        void onMapClick(RVLatLng latLng);
    }

    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        if (listener == null) {
            mSDKNode.setOnMarkerDragListener(null);
            return;
        }
        // Each drag phase drops a null marker and wraps the rest separately, so start, drag and
        // end may receive different RVMarker instances for one marker.
        mSDKNode.setOnMarkerDragListener(new IAMap.IOnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(IMarker iMarker) {
                if (iMarker == null) {
                    return;
                }
                listener.onMarkerDragStart(new RVMarker(iMarker));
            }

            @Override
            public void onMarkerDrag(IMarker iMarker) {
                if (iMarker == null) {
                    return;
                }
                listener.onMarkerDrag(new RVMarker(iMarker));
            }

            @Override
            public void onMarkerDragEnd(IMarker iMarker) {
                if (iMarker == null) {
                    return;
                }
                listener.onMarkerDragEnd(new RVMarker(iMarker));
            }
        });
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(RVMarker marker);

        void onMarkerDrag(RVMarker marker);

        void onMarkerDragEnd(RVMarker marker);
    }

    /**
     * Ignored when the options object or its backend node is null, so there is no way to clear the
     * style through this method.
     */
    public void setCustomMapStyle(RVCustomMapStyleOptions customMapStyleOptions) {
        if (customMapStyleOptions == null || customMapStyleOptions.getSDKNode() == null) {
            return;
        }
        mSDKNode.setCustomMapStyle(customMapStyleOptions.getSDKNode());
    }

    public void setMapCustomEnable(boolean enable) {
        mSDKNode.setMapCustomEnable(enable);
    }

    /**
     * The string goes to the backend unchanged; this wrapper does not check it.
     */
    public void setCustomMapStyleID(String url) {
        mSDKNode.setCustomMapStyleID(url);
    }

    public void setCustomMapStylePath(String path) {
        mSDKNode.setCustomMapStylePath(path);
    }

    /**
     * Passing null lifts the limits in the backend; a non-null bounds object is passed on as its
     * backend node.
     */
    public void setMapStatusLimits(RVLatLngBounds limitLatLngBounds) {
        if (limitLatLngBounds == null) {
            mSDKNode.setMapStatusLimits(null);
            return;
        }

        mSDKNode.setMapStatusLimits(limitLatLngBounds.getSDKNode());
    }


    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /**
     * A null update does nothing. Unlike the one-argument form, there is no main-thread handoff
     * here, so the backend is called on the caller's thread.
     */
    public final void animateCamera(final RVCameraUpdate update, final CancelableCallback callback) {
        if (update == null) {
            return;
        }
        if (callback == null) {
            mSDKNode.animateCamera(update.getSDKNode(), null);
            return;
        }

        // Both callback methods are forwarded unchanged, so finish or cancel arrives on whatever
        // thread the backend uses.
        mSDKNode.animateCamera(update.getSDKNode(), new IAMap.ICancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Same as the two-argument form with an extra duration passed to the backend unchanged. Its
     * unit is the backend's.
     */
    public final void animateCamera(final RVCameraUpdate update, final long duration, final CancelableCallback callback) {
        // A null update is ignored before the duration is looked at; a null callback is passed
        // down as null.
        if (update == null) {
            return;
        }

        if (callback == null) {
            mSDKNode.animateCamera(update.getSDKNode(), duration, null);
            return;
        }

        mSDKNode.animateCamera(update.getSDKNode(), duration, new IAMap.ICancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public final void stopAnimation() {
        mSDKNode.stopAnimation();
    }

    public float getScalePerPixel() {
        return mSDKNode.getScalePerPixel();
    }

    public void setCustomTextureResourcePath(String path) {
        mSDKNode.setCustomTextureResourcePath(path);
    }

    /**
     * Each MAP_TYPE_* helper returns the backend's own constant when the factory provides a static
     * IAMap. Otherwise it returns fixed fallbacks: 1 normal, 2 satellite, 3 night, 4 navi, 5 bus.
     * Example: with no factory for the context, MAP_TYPE_NIGHT returns 3.
     */
    public static int MAP_TYPE_NORMAL(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap aMap = factory != null ? factory.staticAMap() : null;
        if (aMap != null) {
            return aMap.MAP_TYPE_NORMAL();
        }
        return 1;
    }

    public static int MAP_TYPE_SATELLITE(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap aMap = factory != null ? factory.staticAMap() : null;
        if (aMap != null) {
            return aMap.MAP_TYPE_SATELLITE();
        }
        return 2;
    }

    public static int MAP_TYPE_NIGHT(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap aMap = factory != null ? factory.staticAMap() : null;
        if (aMap != null) {
            return aMap.MAP_TYPE_NIGHT();
        }
        return 3;
    }

    public static int MAP_TYPE_NAVI(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap aMap = factory != null ? factory.staticAMap() : null;
        if (aMap != null) {
            return aMap.MAP_TYPE_NAVI();
        }
        return 4;
    }

    public static int MAP_TYPE_BUS(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap aMap = factory != null ? factory.staticAMap() : null;
        if (aMap != null) {
            return aMap.MAP_TYPE_BUS();
        }
        return 5;
    }

    /**
     * Returns the backend's raw value, to be compared with the MAP_TYPE_* helpers for the same
     * context and not with the fallback numbers.
     */
    public int getMapType() {
        return mSDKNode.getMapType();
    }

    public void setMapType(int mapType) {
        mSDKNode.setMapType(mapType);
    }

    /**
     * POI clicks with a null POI are dropped; otherwise the POI is wrapped as RVPoi.
     */
    public void setOnPOIClickListener(final OnPOIClickListener listener) {
        if (listener == null) {
            mSDKNode.setOnPOIClickListener(null);
            return;
        }

        mSDKNode.setOnPOIClickListener(new IAMap.IOnPOIClickListener() {

            @Override
            public void onPOIClick(IPoi iPoi) {
                if (iPoi == null) {
                    return;
                }
                listener.onPOIClick(new RVPoi(iPoi));
            }
        });
    }

    public interface OnPOIClickListener {
        void onPOIClick(RVPoi iPoi);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    /**
     * Only backends that also implement IMyLocationContainer support this listener; for any other
     * backend both setting and clearing do nothing and nothing is logged.
     */
    public void setOnMyLocationButtonClickListener(final OnMyLocationButtonClickListener listener) {
        if (listener == null) {
            if (mSDKNode instanceof IMyLocationContainer) {
                ((IMyLocationContainer)mSDKNode).setOnMyLocationButtonClickListener(null);
            }
            return;
        }

        if (mSDKNode instanceof IMyLocationContainer) {
            ((IMyLocationContainer)mSDKNode).setOnMyLocationButtonClickListener(new IMyLocationContainer.IOnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    return listener.onMyLocationButtonClick();
                }
            });
        }
    }

    /**
     * Forwards each GL lifecycle callback one-to-one on the backend's render thread; null clears
     * the renderer in the backend.
     */
    public void setCustomRender(final RVCustomRender customRender) {
        if (customRender == null) {
            mSDKNode.setCustomRender(null);
            return;
        }

        mSDKNode.setCustomRender(new IAMap.ICustomRender() {
            @Override
            public void onMapReferenceChanged() {
                customRender.onMapReferenceChanged();
            }

            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                customRender.onSurfaceCreated(gl10, eglConfig);
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int width, int height) {
                customRender.onSurfaceChanged(gl10, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl10) {
                customRender.onDrawFrame(gl10);
            }
        });
    }

    public void setRenderMode(int renderMode) {
        mSDKNode.setRenderMode(renderMode);
    }

    /**
     * Returns null when the backend is missing, either point is null, or the backend gives no
     * result. Otherwise the zoom level is kept as is and the second element is wrapped as
     * RVLatLng.
     */
    public Pair<Float, RVLatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, RVLatLng firstLatLng, RVLatLng secondLatLng) {
        if (mSDKNode == null || firstLatLng == null || secondLatLng == null) {
            return null;
        }
        Pair<Float, ILatLng> float_iLatLngPair =
            mSDKNode.calculateZoomToSpanLevel(paddingLeft, paddingRight, paddingTop, paddingBottom, firstLatLng.getSDKNode(), secondLatLng.getSDKNode());
        if (float_iLatLngPair != null) {
            return new Pair<Float, RVLatLng>(float_iLatLngPair.first, new RVLatLng(float_iLatLngPair.second));
        }
        return null;
    }

    /**
     * Without a backend the zoom range falls back to 3.0 here and 20.0 in getMaxZoomLevel; the
     * setters then do nothing.
     */
    public float getMinZoomLevel(){
        if (mSDKNode != null) {
            return mSDKNode.getMinZoomLevel();
        }
        return 3.0f;
    }
    public void setMinZoomLevel(float zoomLevel){
        if(mSDKNode != null){
            mSDKNode.setMinZoomLevel(zoomLevel);
        }
    }

    public float getMaxZoomLevel(){
        if(mSDKNode != null){
            return mSDKNode.getMaxZoomLevel();
        }
        return 20.0f;
    }

    public void setMaxZoomLevel(float zoomLevel){
        if(mSDKNode != null){
            mSDKNode.setMaxZoomLevel(zoomLevel);
        }
    }

    /**
     * The screen point goes to the backend unchanged, and the call does nothing when mSDKNode is
     * null.
     */
    public void setPointToCenter(int x,int y){
        if(mSDKNode != null){
            mSDKNode.setPointToCenter(x,y);
        }
    }

    /**
     * Only IAsyncAMap backends can report not ready; every other backend, including a null one,
     * counts as ready.
     */
    public boolean isMapReady() {
        if (mSDKNode instanceof IAsyncAMap) {
            return ((IAsyncAMap)mSDKNode).isMapReady();
        }
        return true;
    }

    public interface OnMapReadyCallback {
        void onMapReady(RVAMap aMap);
    }

    /**
     * If the map is already ready, the callback runs at once on the caller's thread and is not
     * registered. Otherwise it is registered with the async backend, and the backend's later call
     * is passed on with this wrapper instead of the backend object. Passing null clears the
     * registration only on async backends.
     */
    public void setOnMapReadyCallback(final OnMapReadyCallback callback) {
        if (callback == null) {
            if (mSDKNode instanceof IAsyncAMap) {
                ((IAsyncAMap)mSDKNode).setOnMapReadyCallback(null);
            }
            return;
        }

        if (isMapReady()) {
            callback.onMapReady(this);
        } else {
            if (mSDKNode instanceof IAsyncAMap) {
                ((IAsyncAMap)mSDKNode).setOnMapReadyCallback(new IAsyncAMap.IOnMapReadyCallback() {
                    @Override
                    public void onMapReady(IAsyncAMap iAsyncAMap) {
                        callback.onMapReady(RVAMap.this);
                    }
                });
            } else {
                RVLogger.e(TAG, "setOnMapReadyCallback: can not set callback");
            }

        }
    }


}
