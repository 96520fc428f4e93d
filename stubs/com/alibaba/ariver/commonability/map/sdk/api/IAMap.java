// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IAMap of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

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
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** A map of one SDK. */
public interface IAMap<T> extends IMapSDKNode<T> {
    int MAP_TYPE_NORMAL();

    int MAP_TYPE_SATELLITE();

    int MAP_TYPE_NIGHT();

    int MAP_TYPE_NAVI();

    int MAP_TYPE_BUS();

    int LOCATION_TYPE_LOCATE();

    void setTrafficEnabled(boolean enabled);

    void showMapText(boolean enabled);

    IProjection getProjection();

    void setLocationSource(ILocationSource locationSource);

    void setMyLocationEnabled(boolean enabled);

    IUiSettings getUiSettings();

    void setMyLocationStyle(IMyLocationStyle style);

    void setMyLocationType(int type);

    void moveCamera(ICameraUpdate update);

    void animateCamera(ICameraUpdate update);

    void animateCamera(ICameraUpdate update, ICancelableCallback callback);

    void animateCamera(ICameraUpdate update, long duration, ICancelableCallback callback);

    void stopAnimation();

    IPolygon addPolygon(IPolygonOptions options);

    IPolyline addPolyline(IPolylineOptions options);

    IMarker addMarker(IMarkerOptions options);

    IGroundOverlay addGroundOverlay(IGroundOverlayOptions options);

    ITileOverlay addTileOverlay(ITileOverlayOptions options);

    ICircle addCircle(ICircleOptions options);

    void setOnMapLoadedListener(IOnMapLoadedListener listener);

    ICameraPosition getCameraPosition();

    List<IMarker> getMapScreenMarkers();

    void clear();

    void getMapScreenShot(IOnMapScreenShotListener listener);

    void setOnCameraChangeListener(IOnCameraChangeListener listener);

    void setOnMarkerClickListener(IOnMarkerClickListener listener);

    void setInfoWindowAdapter(IInfoWindowAdapter adapter);

    void setOnInfoWindowClickListener(IOnInfoWindowClickListener listener);

    void setOnMapClickListener(IOnMapClickListener listener);

    void setOnMarkerDragListener(IOnMarkerDragListener listener);

    void setOnPOIClickListener(IOnPOIClickListener listener);

    void setCustomMapStyle(ICustomMapStyleOptions options);

    void setMapCustomEnable(boolean enable);

    void setCustomMapStyleID(String styleId);

    void setCustomMapStylePath(String path);

    void setCustomTextureResourcePath(String path);

    void setMapStatusLimits(ILatLngBounds bounds);

    float getScalePerPixel();

    int getMapType();

    void setMapType(int mapType);

    void setCustomRender(ICustomRender render);

    void setRenderMode(int renderMode);

    Pair<Float, ILatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, ILatLng first, ILatLng second);

    float getMinZoomLevel();

    void setMinZoomLevel(float zoomLevel);

    float getMaxZoomLevel();

    void setMaxZoomLevel(float zoomLevel);

    void setPointToCenter(int x, int y);

    interface ILocationSource {
        void activate(IOnLocationChangedListener listener);

        void deactivate();
    }

    interface IOnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    interface ICancelableCallback {
        void onFinish();

        void onCancel();
    }

    interface IOnMapLoadedListener {
        void onMapLoaded();
    }

    interface IOnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    interface IOnCameraChangeListener {
        void onCameraChange(ICameraPosition position);

        void onCameraChangeFinish(ICameraPosition position);
    }

    interface IOnMarkerClickListener {
        boolean onMarkerClick(IMarker marker);
    }

    interface IInfoWindowAdapter {
        View getInfoWindow(IMarker marker);

        View getInfoContents(IMarker marker);
    }

    interface IOnInfoWindowClickListener {
        void onInfoWindowClick(IMarker marker);
    }

    interface IOnMapClickListener {
        void onMapClick(ILatLng latLng);
    }

    interface IOnMarkerDragListener {
        void onMarkerDragStart(IMarker marker);

        void onMarkerDrag(IMarker marker);

        void onMarkerDragEnd(IMarker marker);
    }

    interface IOnPOIClickListener {
        void onPOIClick(IPoi poi);
    }

    interface ICustomRender {
        void onMapReferenceChanged();

        void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);

        void onSurfaceChanged(GL10 gl10, int width, int height);

        void onDrawFrame(GL10 gl10);
    }
}
