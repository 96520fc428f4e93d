/*
 * Adapts the web map SDK's WebMap to the SDK-neutral IAMap interface. Most calls first check that
 * a wrapped map exists and unwrap any I* argument to its SDK object through getSDKNode. They then
 * call WebMap and wrap any returned SDK object in the matching *Impl class; a missing map, a null
 * argument or an SDK object of the wrong type gives null or no action. Listeners go the other way:
 * each I* listener is wrapped in an anonymous WebMap listener that converts SDK values to *Impl
 * objects before calling it. Several methods only log a warning, and the zoom limits and type
 * codes return fixed values.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web;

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
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.TileOverlayImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.CameraUpdate;
import com.alipay.mobile.map.web.LocationSource;
import com.alipay.mobile.map.web.Projection;
import com.alipay.mobile.map.web.UiSettings;
import com.alipay.mobile.map.web.WebMap;
import com.alipay.mobile.map.web.model.CameraPosition;
import com.alipay.mobile.map.web.model.Circle;
import com.alipay.mobile.map.web.model.CircleOptions;
import com.alipay.mobile.map.web.model.GroundOverlay;
import com.alipay.mobile.map.web.model.GroundOverlayOptions;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.LatLngBounds;
import com.alipay.mobile.map.web.model.Marker;
import com.alipay.mobile.map.web.model.MarkerOptions;
import com.alipay.mobile.map.web.model.Polygon;
import com.alipay.mobile.map.web.model.PolygonOptions;
import com.alipay.mobile.map.web.model.Polyline;
import com.alipay.mobile.map.web.model.PolylineOptions;
import com.alipay.mobile.map.web.model.TileOverlay;
import com.alipay.mobile.map.web.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method that touches the map checks mSDKNode for null first, so while it is null the
 * wrapper turns into no-ops, null results and the fixed return values below.
 */
public class AMapImpl extends WebMapSDKNode<WebMap> implements IAMap<WebMap> {
    private static final String TAG = AMapImpl.class.getSimpleName();
    /**
     * Cached wrapper from getUiSettings, built once, on the first call that finds both the map and
     * its UiSettings non-null.
     */
    private UiSettingsImpl mUiSettings;

    /**
     * Only hands the map to WebMapSDKNode; the UiSettings wrapper is built later, on demand.
     */
    public AMapImpl(WebMap map){
        super(map);
    }

    //////////////////////// 建议使用uiSettings中的接口方法控制 begin ////////////////////////
    @Override
    public void setTrafficEnabled(boolean trafficEnable) {
        if(mSDKNode != null) {
            // Forwarded unchanged; with no map the call is dropped with no log.
            mSDKNode.setTrafficEnabled(trafficEnable);
        }
    }

    @Override
    public void showMapText(boolean visible) {
        if(mSDKNode != null) {
            mSDKNode.showMapText(visible);
        }
    }
    //////////////////////// 建议使用uiSettings中的接口方法控制 end ////////////////////////

    @Override
    public IProjection getProjection() {
        if(mSDKNode != null) {
            // A new ProjectionImpl is built on every call rather than cached, so two calls never
            // return the same object.
            Projection projection = mSDKNode.getProjection();
            if(projection != null) {
                return new ProjectionImpl((projection));
            }
        }
        return null;
    }

    @Override
    public void setLocationSource(final ILocationSource locationSource) {
        if(mSDKNode != null) {
            // A null source is passed to WebMap as null instead of being wrapped, so the map gets
            // no adapter that would call into a null source.
            if (locationSource == null) {
                mSDKNode.setLocationSource(null);
            } else {
                // The adapter holds the IAMap source and translates both ways: activate hands the
                // source an IOnLocationChangedListener that forwards each Location to the SDK's
                // listener unchanged, and deactivate is passed straight through.
                mSDKNode.setLocationSource(new LocationSource() {
                    @Override
                    public void activate(final OnLocationChangedListener onLocationChangedListener) {
                        // A null SDK listener reaches the source as null, not as a wrapper that
                        // would throw on its first location update.
                        if(onLocationChangedListener == null) {
                            locationSource.activate(null);
                        } else {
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
                        locationSource.deactivate();
                    }
                });
            }
        }
    }

    @Override
    public void setMyLocationEnabled(boolean flag) {
        // Logs a warning and changes nothing; the other methods here whose body is only an
        // RVLogger.w call behave the same way.
        RVLogger.w(TAG, "setMyLocationEnabled is not found");
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
        RVLogger.w(TAG, "setMyLocationStyle is not found");
    }

    @Override
    public IUiSettings getUiSettings() {
        // Built lazily: if the map or its UiSettings is null, null is returned and the next call
        // tries again.
        if(mUiSettings == null && mSDKNode != null) {
            UiSettings uiSettings = mSDKNode.getUiSettings();
            if(uiSettings != null) {
                mUiSettings = new UiSettingsImpl(uiSettings);
            }
        }
        return mUiSettings;
    }

    @Override
    public void moveCamera(ICameraUpdate iCameraUpdate) {
        if(mSDKNode != null && iCameraUpdate != null) {
            // The ICameraUpdate carries its SDK CameraUpdate through getSDKNode; an update whose
            // node is not a web CameraUpdate fails the instanceof test and the call does nothing,
            // with no log.
            Object sdkNode = iCameraUpdate.getSDKNode();
            if(sdkNode instanceof CameraUpdate) {
                mSDKNode.moveCamera((CameraUpdate)sdkNode);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate iCameraUpdate) {
        if(mSDKNode != null && iCameraUpdate != null) {
            // Same unwrapping and silent rejection as moveCamera, ending in WebMap.animateCamera
            // instead.
            Object sdkNode = iCameraUpdate.getSDKNode();
            if(sdkNode instanceof CameraUpdate) {
                mSDKNode.animateCamera((CameraUpdate)sdkNode);
            }
        }
    }

    @Override
    public IPolygon addPolygon(IPolygonOptions polygonOptions) {
        if(mSDKNode != null && polygonOptions != null) {
            // The add* methods share one pattern: unwrap the options, call WebMap, wrap the
            // result. Null options, options for another SDK or a null SDK result all return null,
            // so callers must null-check.
            Object sdkNode = polygonOptions.getSDKNode();
            if(sdkNode instanceof PolygonOptions) {
                Polygon polygon = mSDKNode.addPolygon((PolygonOptions) sdkNode);
                if(polygon != null) {
                    return new PolygonImpl((polygon));
                }
            }
        }
        return null;
    }

    @Override
    public IPolyline addPolyline(IPolylineOptions polylineOptions) {
        if(mSDKNode != null && polylineOptions != null) {
            // Only web PolylineOptions pass; anything else returns null without reaching WebMap.
            Object sdkNode = polylineOptions.getSDKNode();
            if(sdkNode instanceof PolylineOptions) {
                Polyline polyline = mSDKNode.addPolyline((PolylineOptions)sdkNode);
                if(polyline != null) {
                    return new PolylineImpl(polyline);
                }
            }
        }
        return null;
    }

    @Override
    public void setOnMapLoadedListener(final IOnMapLoadedListener onMapLoadedListener) {
        if(mSDKNode != null) {
            // Null is passed to WebMap as null; otherwise the registered WebMap listener only
            // relays the callback to onMapLoadedListener.
            if(onMapLoadedListener == null) {
                mSDKNode.setOnMapLoadedListener(null);
            } else {
                mSDKNode.setOnMapLoadedListener(new WebMap.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        onMapLoadedListener.onMapLoaded();
                    }
                });
            }
        }
    }

    @Override
    public IMarker addMarker(IMarkerOptions markerOptions) {
        if(mSDKNode != null && markerOptions != null) {
            // Unwraps to web MarkerOptions; each call returns a fresh MarkerImpl around the SDK
            // marker.
            Object sdkNode = markerOptions.getSDKNode();
            if(sdkNode instanceof MarkerOptions) {
                Marker marker = mSDKNode.addMarker((MarkerOptions)sdkNode);
                if(marker != null) {
                    return new MarkerImpl(marker);
                }
            }
        }
        return null;
    }

    @Override
    public IGroundOverlay addGroundOverlay(IGroundOverlayOptions groundOverlayOptions) {
        if(mSDKNode != null && groundOverlayOptions != null) {
            // Only web GroundOverlayOptions pass; anything else returns null.
            Object sdkNode = groundOverlayOptions.getSDKNode();
            if(sdkNode instanceof GroundOverlayOptions) {
                GroundOverlay groundOverlay = mSDKNode.addGroundOverlay((GroundOverlayOptions)sdkNode);
                if(groundOverlay != null) {
                    return new GroundOverlayImpl(groundOverlay);
                }
            }
        }
        return null;
    }

    @Override
    public ITileOverlay addTileOverlay(ITileOverlayOptions tileOverlayOptions) {
        if(mSDKNode != null && tileOverlayOptions != null) {
            // Only web TileOverlayOptions pass; anything else returns null.
            Object sdkNode = tileOverlayOptions.getSDKNode();
            if(sdkNode instanceof TileOverlayOptions) {
                TileOverlay tileOverlay = mSDKNode.addTileOverlay((TileOverlayOptions)sdkNode);
                if(tileOverlay != null) {
                    return new TileOverlayImpl(tileOverlay);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraPosition getCameraPosition() {
        if(mSDKNode != null) {
            // Wrapped in a new CameraPositionImpl on each call; null when there is no map or
            // WebMap has no position.
            CameraPosition cameraPosition = mSDKNode.getCameraPosition();
            if(cameraPosition != null) {
                return new CameraPositionImpl(cameraPosition);
            }
        }
        return null;
    }

    @Override
    public void setMyLocationType(int iType) {
        // Only warns; LOCATION_TYPE_LOCATE below is not used by this class.
        RVLogger.w(TAG, "setMyLocationType is not found");
    }

    @Override
    public ICircle addCircle(ICircleOptions circleOptions) {
        if(mSDKNode != null && circleOptions != null) {
            Object sdkNode = circleOptions.getSDKNode();
            if(sdkNode instanceof CircleOptions) {
                // Only web CircleOptions pass; a null SDK circle also returns null.
                Circle circle = mSDKNode.addCircle((CircleOptions)sdkNode);
                if (circle != null) {
                    return new CircleImpl(circle);
                }
            }
        }
        return null;
    }

    @Override
    public List<IMarker> getMapScreenMarkers() {
        // Returns null only when there is no map; with a map it returns a list, empty if WebMap
        // gave null, and skips null entries. Example: an SDK list [m1, null, m2] yields two
        // MarkerImpl wrappers.
        if(mSDKNode != null) {
            List<IMarker> listMarkers = new ArrayList<>();
            List<Marker> markers = mSDKNode.getMapScreenMarkers();
            if(markers != null) {
                for(Marker marker : markers) {
                    if(marker != null) {
                        listMarkers.add(new MarkerImpl(marker));
                    }
                }
            }
            return listMarkers;
        }
        return null;
    }

    @Override
    public void clear() {
        if(mSDKNode != null) {
            mSDKNode.clear();
        }
    }

    @Override
    public void getMapScreenShot(final IOnMapScreenShotListener onMapScreenShotListener) {
        if(mSDKNode != null) {
            if(onMapScreenShotListener == null) {
                mSDKNode.getMapScreenShot(null);
            } else {
                // Whatever Bitmap WebMap delivers to the one-argument callback, null included, is
                // handed on as is.
                mSDKNode.getMapScreenShot(new WebMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        onMapScreenShotListener.onMapScreenShot(bitmap);
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {

                    }
                });
            }
        }
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListener onCameraChangeListener) {
        if(mSDKNode != null) {
            if(onCameraChangeListener == null) {
                mSDKNode.setOnCameraChangeListener(null);
            } else {
                mSDKNode.setOnCameraChangeListener(new WebMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // A null position is relayed as null rather than wrapped, unlike the
                        // marker and click events below, which are dropped when the SDK value is
                        // null.
                        if(cameraPosition == null) {
                            onCameraChangeListener.onCameraChange(null);
                        } else {
                            onCameraChangeListener.onCameraChange(new CameraPositionImpl(cameraPosition));
                        }
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // Same null handling for the end of a camera move: null is relayed,
                        // anything else is wrapped in a new CameraPositionImpl.
                        if(cameraPosition == null) {
                            onCameraChangeListener.onCameraChangeFinish(null);
                        } else {
                            onCameraChangeListener.onCameraChangeFinish(new CameraPositionImpl(cameraPosition));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMarkerClickListener(final IOnMarkerClickListener onMarkerClickListener) {
        if(mSDKNode != null) {
            if(onMarkerClickListener == null) {
                mSDKNode.setOnMarkerClickListener(null);
            } else {
                mSDKNode.setOnMarkerClickListener(new WebMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // A null marker never reaches the listener, and the adapter returns false
                        // to WebMap for it.
                        if(marker != null) {
                            return onMarkerClickListener.onMarkerClick(new MarkerImpl(marker));
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapter infoWindowAdapter) {
        if(mSDKNode != null) {
            if(infoWindowAdapter == null) {
                mSDKNode.setInfoWindowAdapter(null);
            } else {
                mSDKNode.setInfoWindowAdapter(new WebMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // With a null marker the adapter returns null to WebMap without consulting
                        // infoWindowAdapter; the same holds for getInfoContents below.
                        if(marker != null) {
                            return infoWindowAdapter.getInfoWindow(new MarkerImpl(marker));
                        }
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        if(marker != null) {
                            return infoWindowAdapter.getInfoContents(new MarkerImpl(marker));
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void setOnInfoWindowClickListener(final IOnInfoWindowClickListener onInfoWindowClickListener) {
        if(mSDKNode != null) {
            if(onInfoWindowClickListener == null) {
                mSDKNode.setOnInfoWindowClickListener(null);
            } else {
                mSDKNode.setOnInfoWindowClickListener(new WebMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Null markers are dropped here, so the listener only ever sees wrapped
                        // markers.
                        if(marker != null) {
                            onInfoWindowClickListener.onInfoWindowClick(new MarkerImpl(marker));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMapClickListener(final IOnMapClickListener onMapClickListener) {
        if(mSDKNode != null) {
            if(onMapClickListener == null) {
                mSDKNode.setOnMapClickListener(null);
            } else {
                mSDKNode.setOnMapClickListener(new WebMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A null LatLng is dropped; otherwise the listener gets a new LatLngImpl
                        // for each click.
                        if(latLng != null) {
                            onMapClickListener.onMapClick(new LatLngImpl(latLng));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMarkerDragListener(IOnMarkerDragListener onMarkerDragListener) {
        // Marker dragging is not bridged: the listener is never registered with WebMap, so its
        // callbacks never run.
        RVLogger.w(TAG, "setOnMarkerDragListener is not found");
    }

    @Override
    public void setCustomMapStyle(ICustomMapStyleOptions customMapStyleOptions) {
        RVLogger.w(TAG, "setCustomMapStyle is not found");
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        RVLogger.w(TAG, "setMapCustomEnable is not found");
    }

    @Override
    public void setCustomMapStyleID(String styleId) {
        RVLogger.w(TAG, "setCustomMapStyleID is not found");
    }

    @Override
    public void setCustomMapStylePath(String path) {
        RVLogger.w(TAG, "setCustomMapStylePath is not found");
    }

    @Override
    public void setMapStatusLimits(ILatLngBounds bounds) {
        if(mSDKNode != null) {
            // Null bounds are forwarded as null; non-null bounds whose SDK node is not a web
            // LatLngBounds make no WebMap call at all.
            if(bounds == null) {
                mSDKNode.setMapStatusLimits(null);
            } else {
                Object node = bounds.getSDKNode();
                if(node instanceof LatLngBounds) {
                    mSDKNode.setMapStatusLimits((LatLngBounds)node);
                }
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate iCameraUpdate, final ICancelableCallback cancelableCallback) {
        if(mSDKNode != null && iCameraUpdate != null) {
            Object sdkNode = iCameraUpdate.getSDKNode();
            if(sdkNode instanceof CameraUpdate) {
                // callback stays null when no ICancelableCallback is given; WebMap is still asked
                // to animate, just with a null callback.
                WebMap.CancelableCallback callback = null;
                if (cancelableCallback != null) {
                    callback = new WebMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            cancelableCallback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            cancelableCallback.onCancel();
                        }
                    };
                }
                mSDKNode.animateCamera((CameraUpdate)sdkNode, callback);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate iCameraUpdate, long duration, final ICancelableCallback cancelableCallback) {
        if(mSDKNode != null && iCameraUpdate != null) {
            Object sdkNode = iCameraUpdate.getSDKNode();
            if(sdkNode instanceof CameraUpdate) {
                // Same unwrapping and callback bridging as the two-argument overload; duration is
                // passed to WebMap unchanged.
                WebMap.CancelableCallback callback = null;
                if (cancelableCallback != null) {
                    callback = new WebMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            cancelableCallback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            cancelableCallback.onCancel();
                        }
                    };
                }
                mSDKNode.animateCamera((CameraUpdate)sdkNode, duration, callback);
            }
        }
    }

    @Override
    public void stopAnimation() {
        if(mSDKNode != null) {
            mSDKNode.stopAnimation();
        }
    }

    @Override
    public float getScalePerPixel() {
        RVLogger.w(TAG, "getScalePerPixel is not found");
        // Returns 0 after the warning, so a caller that divides by the scale must check for zero.
        return 0;
    }

    @Override
    public void setCustomTextureResourcePath(String path) {
        RVLogger.w(TAG, "setCustomTextureResourcePath is not found");
    }

    @Override
    public int getMapType() {
        // Returns 0 without a map, a value none of the MAP_TYPE_* methods below return, so callers
        // can tell that case apart.
        if(mSDKNode != null) {
            return mSDKNode.getMapType();
        }
        return 0;
    }

    @Override
    public void setMapType(int mapType) {
        if(mSDKNode != null) {
            // The int goes to WebMap unchanged, so the MAP_TYPE_* codes below are exactly what
            // WebMap receives.
            mSDKNode.setMapType(mapType);
        }
    }

    @Override
    public void setOnPOIClickListener(IOnPOIClickListener iOnPOIClickListener) {
        RVLogger.w(TAG, "setOnPOIClickListener is not found");
    }

    @Override
    public void setCustomRender(ICustomRender iCustomRender) {
        RVLogger.w(TAG, "setCustomRender is not found");
    }

    @Override
    public void setRenderMode(int renderMode) {
        RVLogger.w(TAG, "setRenderMode is not found");
    }

    @Override
    public void setMaxZoomLevel(float zoomLevel) {
    }

    @Override
    public void setMinZoomLevel(float zoomLevel) {
    }

    @Override
    public float getMinZoomLevel() {
        // Fixed at 3.0 regardless of map state or of any setMinZoomLevel call.
        return 3.0f;
    }

    @Override
    public float getMaxZoomLevel() {
        // Fixed at 20.0; together with getMinZoomLevel this reports a zoom range of 3 to 20.
        return 20.0f;
    }

    @Override
    public Pair<Float, ILatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, ILatLng firstLatLng, ILatLng secondLatLng) {
        // Always null, so callers must handle a missing zoom-and-center pair.
        return null;
    }

    @Override
    public void setPointToCenter(int x, int y) {
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        // LOCATION_TYPE_LOCATE and MAP_TYPE_NORMAL both return 1, so a code must be read against
        // the setter it is meant for.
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
    public int MAP_TYPE_NORMAL() {
        // The MAP_TYPE_* codes run from 1 to 5 and reach WebMap unchanged through setMapType.
        return 1;
    }

    @Override
    public int MAP_TYPE_SATELLITE() {
        return 2;
    }
}
