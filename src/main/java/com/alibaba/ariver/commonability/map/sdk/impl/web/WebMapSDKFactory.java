/*
 * Builds the web-backed map objects behind the IWebMapSDKFactory interface, handing callers web
 * implementations of views, options and model types. Each newMapView and newTextureMapView call
 * runs RVWebMapsInitializer.doMapsInitialize before it constructs the view. The static* accessors
 * that return an object create it lazily, once per factory instance, and return that same object
 * on later calls, while the new* methods that return an object build a fresh one every time.
 * Requests for types this factory does not build log a "not found" warning under TAG and return
 * null, so callers must check for null before using animations, location styles, map options,
 * fragments, projections or custom styles.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.api.sdk.web.IWebMapSDKFactory;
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
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.web.model.TileOverlayOptionsImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class WebMapSDKFactory implements IWebMapSDKFactory {

    private static final String TAG = "WebMapSDKFactory";
    /**
     * Cached helpers for the static* accessors. Each starts as null, is set on first use, and is
     * then shared by every later call on this factory instance. They are instance fields, so
     * separate factory instances keep separate helpers.
     */
    private IMapsInitializer mGlobalMapsInitializer;
    private IAMap mGlobalAMap;
    private ICameraUpdateFactory mGlobalCameraUpdateFactory;
    private IAMapUtils mGlobalAMapUtils;
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;

    /**
     * Returns null after logging a warning and ignores latLng. The scale and animation-set
     * factories below behave the same way.
     */
    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng latLng) {
        RVLogger.w(TAG, "TranslateAnimation is not found");
        return null;
    }

    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY){
        RVLogger.w(TAG, "ScaleAnimation is not found");
        return null;
    }

    @Override
    public IAnimationSet newAnimationSet(boolean shareInterpolator) {
        RVLogger.w(TAG, "AnimationSet is not found");
        return null;
    }

    /**
     * Wraps the two coordinates in a new LatLngImpl on every call. No range check is made here, so
     * values outside normal latitude or longitude bounds pass through unchanged.
     */
    @Override
    public ILatLng newLatLng(double lat, double lng) {
        return new LatLngImpl(lat, lng);
    }

    /**
     * Creates the MapsInitializerImpl on the first call and returns that same object on every
     * later call.
     */
    @Override
    public IMapsInitializer staticMapsInitializer() {
        if (null == mGlobalMapsInitializer) {
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    /**
     * Runs the web maps initialization before constructing the view. The other three newMapView
     * overloads follow the same order and differ only in the MapViewImpl constructor they call.
     */
    @Override
    public IMapView newMapView(Context context, IAMapOptions iaMapOptions) {
        RVWebMapsInitializer.doMapsInitialize();
        return new MapViewImpl(context, iaMapOptions);
    }

    @Override
    public IMapView newMapView(Context context) {
        RVWebMapsInitializer.doMapsInitialize();
        return new MapViewImpl(context);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet) {
        RVWebMapsInitializer.doMapsInitialize();
        return new MapViewImpl(context, attributeSet);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet, int defStyle) {
        RVWebMapsInitializer.doMapsInitialize();
        return new MapViewImpl(context, attributeSet, defStyle);
    }

    /**
     * Uses the same initialize-then-construct order as newMapView but produces a
     * TextureMapViewImpl. The options, attribute set and style arguments go straight to its
     * constructor.
     */
    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions iaMapOptions) {
        RVWebMapsInitializer.doMapsInitialize();
        return new TextureMapViewImpl(context, iaMapOptions);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context) {
        RVWebMapsInitializer.doMapsInitialize();
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet) {
        RVWebMapsInitializer.doMapsInitialize();
        return new TextureMapViewImpl(context, attributeSet);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet, int defStyle) {
        RVWebMapsInitializer.doMapsInitialize();
        return new TextureMapViewImpl(context, attributeSet, defStyle);
    }

    /**
     * Both location-style methods log a warning and return null, so callers receive no style
     * object from this factory.
     */
    @Override
    public IMyLocationStyle newMyLocationStyle() {
        RVLogger.w(TAG, "MyLocationStyle is not found");
        return null;
    }

    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        RVLogger.w(TAG, "MyLocationStyle is not found");
        return null;
    }

    /**
     * The shared AMapImpl is constructed with a null argument, like the other cached helpers in
     * this class.
     */
    @Override
    public IAMap staticAMap() {
        // The condition is always true: either the field is already set or it is assigned a new
        // AMapImpl. Either way this method returns the cached instance.
        if (mGlobalAMap != null || (mGlobalAMap = new AMapImpl(null)) != null) {
            return mGlobalAMap;
        }
        return null;
    }

    /**
     * Both AMapOptions methods return null after a warning, so no options object can be obtained
     * from this factory.
     */
    @Override
    public IAMapOptions newAMapOptions() {
        RVLogger.w(TAG, "AMapOptions is not found");
        return null;
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        RVLogger.w(TAG, "AMapOptions is not found");
        return null;
    }

    /**
     * Creates AMapUtilsImpl with a null argument on the first call and reuses it afterwards.
     */
    @Override
    public IAMapUtils staticAMapUtils() {
        if (null == mGlobalAMapUtils) {
            mGlobalAMapUtils = new AMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    /**
     * Follows the same lazy pattern: one CameraUpdateFactoryImpl, constructed with null, is reused
     * by every later call on this instance.
     */
    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        if (null == mGlobalCameraUpdateFactory) {
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    /**
     * This overload logs a warning before returning null.
     */
    @Override
    public ISupportMapFragment newSupportMapFragment() {
        RVLogger.w(TAG, "SupportMapFragment is not found");
        return null;
    }

    /**
     * Unlike the no-argument overload, this returns null without logging, and it ignores the
     * options.
     */
    @Override
    public ISupportMapFragment newSupportMapFragment(IAMapOptions options) {
        return null;
    }

    /**
     * Hands out a new, independent bounds builder on each call, so points added to one builder do
     * not affect another.
     */
    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    /**
     * Logs a warning and returns null. Nothing is cached here, unlike the other static* methods
     * that return an object.
     */
    @Override
    public IMapProjection staticMapProjection() {
        RVLogger.w(TAG, "MapProjection is not found");
        return null;
    }

    /**
     * Creates the bitmap descriptor factory with a null argument on the first call and reuses it
     * for later calls.
     */
    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if (null == mGlobalBitmapDescriptorFactory) {
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    /**
     * Passes target, zoom, tilt and bearing unchanged to CameraPositionImpl, with no clamping or
     * null check on target here.
     */
    @Override
    public ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target, zoom, tilt, bearing);
    }

    /**
     * From here down, each options factory returns a new wrapper per call, so settings on one do
     * not carry into the next shape. Custom map style options are the exception and yield null.
     */
    @Override
    public ICircleOptions newCircleOptions() {
        return new CircleOptionsImpl();
    }

    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        RVLogger.w(TAG, "CustomMapStyleOptions is not found");
        return null;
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

}
