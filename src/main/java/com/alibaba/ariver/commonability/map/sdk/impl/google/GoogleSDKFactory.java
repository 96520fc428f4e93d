/*
 * Acts as the Google Maps backend of the generic map SDK factory and turns each request for a map
 * object into a Google-specific wrapper. Methods whose names start with new build a fresh object
 * on every call. The static methods lazily create one shared instance per factory, keep it in a
 * field and return that same object afterwards. The shared instances are built on a null SDK node,
 * so they work only through paths that never touch the wrapped object, as the camera-update
 * factory and the distance helper do.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.api.sdk.google.IGoogleSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.google.animation.AnimationSet;
import com.alibaba.ariver.commonability.map.sdk.impl.google.animation.ScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.google.animation.TranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.TileOverlayOptionsImpl;

public class GoogleSDKFactory implements IGoogleSDKFactory {

    /**
     * These are lazily created shared instances, one per factory object, each filled on the first
     * call of its static method and never reset.
     */
    private IMapsInitializer mGlobalMapsInitializer;
    private IAMap mGlobalAMap;
    private IAMapOptions mGlobalAMapOptions;
    private IAMapUtils mGlobalAMapUtils;
    private ICameraUpdateFactory mGlobalCameraUpdateFactory;

    /**
     * Follows the same lazy, never-reset pattern as the fields above.
     */
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;

    @Override
    public IAnimationSet newAnimationSet(boolean shareInterpolator) {
        return new AnimationSet(shareInterpolator);
    }

    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new ScaleAnimation(fromX, toX, fromY, toY);
    }

    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng toLatLng) {
        return new TranslateAnimation(toLatLng);
    }

    @Override
    public ILatLng newLatLng(double latitude, double longitude) {
        // Each call creates a new point wrapper, and the values are passed on with no range check
        // here.
        return new LatLngImpl(latitude, longitude);
    }

    @Override
    public IMapsInitializer staticMapsInitializer() {
        // The first call creates the initializer, and every later call returns that same object.
        if(mGlobalMapsInitializer == null){
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    @Override
    public IMapView newMapView(Context context, IAMapOptions options) {
        // options must be a Google-backed options wrapper, because its node feeds the new MapView;
        // null options throws in the MapViewImpl constructor.
        return new MapViewImpl(context, options);
    }

    @Override
    public IMapView newMapView(Context context) {
        return new MapViewImpl(context);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attrs) {
        return new MapViewImpl(context, attrs);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new MapViewImpl(context, attrs, defStyleAttr);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions options) {
        return new TextureMapViewImpl(context, options);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context) {
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attrs) {
        return new TextureMapViewImpl(context, attrs);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attrs, int defStyle) {
        return new TextureMapViewImpl(context, attrs, defStyle);
    }

    @Override
    public IAMap staticAMap() {
        if(mGlobalAMap == null){
            // The shared map is built without a GoogleMap; a live map reaches only the wrapper
            // returned by a map view's getMap.
            mGlobalAMap = new GoogleMapImpl(null);
        }
        return mGlobalAMap;
    }

    @Override
    public IAMapOptions newAMapOptions() {
        return new GoogleMapOptionsImpl();
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        if(mGlobalAMapOptions == null){
            // Because this is built on null, every setter on the shared object does nothing and
            // every getter returns false or null; use newAMapOptions for options that hold values.
            mGlobalAMapOptions = new GoogleMapOptionsImpl(null);
        }
        return mGlobalAMapOptions;
    }

    @Override
    public IAMapUtils staticAMapUtils() {
        if(mGlobalAMapUtils == null){
            // The distance helper never reads its node, so the shared utility works fully despite
            // the null.
            mGlobalAMapUtils = new GoogleMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        if(mGlobalCameraUpdateFactory == null){
            // Null is enough here because each camera-update method calls Google's static factory
            // and not the wrapped node.
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    @Override
    public ISupportMapFragment newSupportMapFragment() {
        return new SupportMapFragmentImpl();
    }

    @Override
    public ISupportMapFragment newSupportMapFragment(IAMapOptions options) {
        // Null options fall back to the no-argument fragment instead of being passed on.
        if(options != null){
            return new SupportMapFragmentImpl(options);
        }
        return newSupportMapFragment();
    }

    @Override
    public IMapProjection staticMapProjection() {
        return null;
    }

    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if(mGlobalBitmapDescriptorFactory == null){
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    @Override
    public ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target,zoom,tilt,bearing);
    }

    @Override
    public ICircleOptions newCircleOptions() {
        return new CircleOptionsImpl();
    }

    @Override
    public IGroundOverlayOptions newGroundOverlayOptions() {
        return new GroundOverlayOptionsImpl();
    }

    @Override
    public IMarkerOptions newMarkerOptions() {
        return new MarkerOptionsImpl();
    }

    @Override
    public IPolygonOptions newPolygonOptions() {
        return new PolygonOptionsImpl();
    }

    @Override
    public IPolylineOptions newPolylineOptions() {
        return new PolylineOptionsImpl();
    }

    @Override
    public ITileOverlayOptions newTileOverlayOptions() {
        return new TileOverlayOptionsImpl();
    }

    @Override
    public IMyLocationStyle newMyLocationStyle() {
        return null;
    }

    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        return null;
    }

    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        return null;
    }
}
