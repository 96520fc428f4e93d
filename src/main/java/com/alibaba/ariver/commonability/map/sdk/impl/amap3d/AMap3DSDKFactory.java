/*
 * Implements the AMap 3D SDK factory that callers use to obtain platform-neutral map objects
 * backed by the 3D SDK. The new methods build a fresh implementation object on every call. The
 * static methods create one instance per factory on first call and return that same cached object
 * afterwards, so every caller of this factory shares it. Each cached helper except the maps
 * initializer is constructed with null as its argument. Custom map style options come from a
 * separate V7 factory looked up in MapSDKProxyPool instead of being built here.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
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
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.AnimationSetImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.ScaleAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.TranslateAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore.MapProjectionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MyLocationStyleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.TileOverlayOptionsImpl;

public class AMap3DSDKFactory implements IAMap3DSDKFactory {

    /**
     * These fields are lazily filled caches behind the static accessors. Each stays null until its
     * accessor is first called and is never reset in this class, so it lives as long as this
     * factory instance.
     */
    private IAMap mGlobalAMap;
    private IAMapOptions mGlobalAMapOptions;
    private IAMapUtils mGlobalAMapUtils;
    private ICameraUpdateFactory mGlobalCameraUpdateFactory;
    private IMapProjection mGlobalMapProjection;
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;
    private IMyLocationStyle mGlobalMyLocationStyle;
    private IMapsInitializer mGlobalMapsInitializer;

    /**
     * Animation and LatLng objects are never cached; each call passes its arguments straight to a
     * new implementation.
     */
    @Override
    public IAnimationSet newAnimationSet(boolean shareInterpolator) {
        return new AnimationSetImpl(shareInterpolator);
    }

    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new ScaleAnimationImpl(fromX, toX, fromY, toY);
    }

    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng endLatLng) {
        return new TranslateAnimationImpl(endLatLng);
    }

    @Override
    public ILatLng newLatLng(double latitude, double longitude) {
        return new LatLngImpl(latitude, longitude);
    }

    /**
     * Cached on first call. Unlike the other static accessors, it uses the no-argument constructor
     * rather than passing null.
     */
    @Override
    public IMapsInitializer staticMapsInitializer() {
        if (mGlobalMapsInitializer == null) {
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    /**
     * Each newMapView overload passes its arguments unchanged to the matching MapViewImpl
     * constructor, covering options-based creation and the Context, AttributeSet and defStyle
     * forms of Android views.
     */
    @Override
    public IMapView newMapView(Context context, IAMapOptions aMapOptions) {
        return new MapViewImpl(context, aMapOptions);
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
    public IMapView newMapView(Context context, AttributeSet attrs, int defStyle) {
        return new MapViewImpl(context, attrs, defStyle);
    }

    /**
     * These overloads mirror newMapView but build TextureMapViewImpl instances, with the same
     * argument forms forwarded unchanged.
     */
    @Override
    public ITextureMapView newTextureMapView(Context context) {
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attrs) {
        return new TextureMapViewImpl(context, attrs);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attrs,
                                             int defStyle) {
        return new TextureMapViewImpl(context, attrs, defStyle);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions aMapOptions) {
        return new TextureMapViewImpl(context, aMapOptions);
    }

    /**
     * Returns a new style on each call. In contrast, staticMyLocationStyle below hands every
     * caller the one instance it built with a null argument.
     */
    @Override
    public IMyLocationStyle newMyLocationStyle() {
        return new MyLocationStyleImpl();
    }

    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        if (mGlobalMyLocationStyle == null) {
            mGlobalMyLocationStyle = new MyLocationStyleImpl(null);
        }
        return mGlobalMyLocationStyle;
    }

    /**
     * Built once with null passed to AMapImpl; every later call, from any caller of this factory,
     * returns that same instance.
     */
    @Override
    public IAMap staticAMap() {
        if (mGlobalAMap == null) {
            mGlobalAMap = new AMapImpl(null);
        }
        return mGlobalAMap;
    }

    /**
     * Gives a separate options object per call, while staticAMapOptions shares a single instance
     * built with null.
     */
    @Override
    public IAMapOptions newAMapOptions() {
        return new AMapOptionsImpl();
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        if (mGlobalAMapOptions == null) {
            mGlobalAMapOptions = new AMapOptionsImpl(null);
        }
        return mGlobalAMapOptions;
    }

    @Override
    public IAMapUtils staticAMapUtils() {
        if (mGlobalAMapUtils == null) {
            mGlobalAMapUtils = new AMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        if (mGlobalCameraUpdateFactory == null) {
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    @Override
    public ISupportMapFragment newSupportMapFragment() {
        return new SupportMapFragmentImpl();
    }

    /**
     * A null options argument falls back to the no-argument overload instead of passing null into
     * SupportMapFragmentImpl.
     */
    @Override
    public ISupportMapFragment newSupportMapFragment(IAMapOptions options) {
        if (options != null) {
            return new SupportMapFragmentImpl(options);
        } else {
            return newSupportMapFragment();
        }
    }

    /**
     * A new bounds builder is made on each call and none is kept by the factory.
     */
    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    @Override
    public IMapProjection staticMapProjection() {
        if (mGlobalMapProjection == null) {
            mGlobalMapProjection = new MapProjectionImpl(null);
        }
        return mGlobalMapProjection;
    }

    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if (mGlobalBitmapDescriptorFactory == null) {
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    /**
     * The target and the zoom, tilt and bearing values go straight to CameraPositionImpl; no range
     * check happens in this method.
     */
    @Override
    public ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target, zoom, tilt, bearing);
    }

    @Override
    public ICircleOptions newCircleOptions() {
        return new CircleOptionsImpl();
    }

    /**
     * Delegates to the V7 factory held in MapSDKProxyPool. When that lookup yields null, this
     * method also returns null, so callers must handle a null result.
     */
    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        IAMap3DSDKFactoryV7 factory = MapSDKProxyPool.INSTANCE.aMap3DSDKFactoryV7.get();
        if (factory != null) {
            return factory.newCustomMapStyleOptions();
        }
        return null;
    }

    /**
     * The overlay and shape option builders from here to the end are created fresh per call and
     * never cached.
     */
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
