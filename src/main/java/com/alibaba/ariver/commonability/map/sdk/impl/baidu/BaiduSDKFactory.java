/*
 * Creates Baidu-backed implementations of the shared map interfaces, so map code can build views,
 * fragments, overlay options, animations and camera updates without touching the Baidu SDK
 * directly. The new... methods that build an object return a fresh one on each call. Most
 * static... methods instead create one object on their first call, built around a null SDK node,
 * keep it in a field and return it on later calls of this factory instance. Several methods return
 * null instead of an object, so callers must check results before use.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.api.sdk.baidu.IBaiduSDKFactory;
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
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation.AnimationSetImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation.ScaleAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.animation.TranslateAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.TileOverlayOptionsImpl;

public class BaiduSDKFactory implements IBaiduSDKFactory {

    /**
     * Cache for staticBitmapDescriptorFactory; the fields below act as the same kind of cache for
     * their matching static... methods.
     */
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;

    private IAMap mGlobalAMap;

    private IMapsInitializer mGlobalMapsInitializer;

    private IAMapOptions mGlobalAMapOptions;

    private IAMapUtils mGlobalAMapUtils;

    private ICameraUpdateFactory mGlobalCameraUpdateFactory;

    @Override
    public IAnimationSet newAnimationSet(boolean isvalue) {
        return new AnimationSetImpl(isvalue);
    }

    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new ScaleAnimationImpl(fromX, toX, fromY, toY);
    }

    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng iLatLng) {
        return new TranslateAnimationImpl(iLatLng);
    }

    @Override
    public ILatLng newLatLng(double latitude, double longitude) {
        return new LatLngImpl(latitude, longitude);
    }

    @Override
    public IMapProjection staticMapProjection() {
        // Returns null, as do the other methods here that build nothing, so callers must
        // null-check the result.
        return null;
    }

    @Override
    public IMapsInitializer staticMapsInitializer() {
        return null;
    }

    @Override
    public IMapView newMapView(Context context, IAMapOptions aMapOptions) {
        // The four view constructors mirror the Android View constructor overloads. The options
        // form hands the shared options' Baidu node to the MapView.
        return new MapViewImpl(context, aMapOptions);
    }

    @Override
    public IMapView newMapView(Context context) {
        return new MapViewImpl(context);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet) {
        return new MapViewImpl(context, attributeSet);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet, int defStyle) {
        return new MapViewImpl(context, attributeSet, defStyle);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context) {
        // Same set of overloads as newMapView, but these produce TextureMapViewImpl wrappers
        // instead.
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet) {
        return new TextureMapViewImpl(context,attributeSet);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet, int defStyle) {
        return new TextureMapViewImpl(context, attributeSet, defStyle);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions aMapOptions) {
        return new TextureMapViewImpl(context, aMapOptions);
    }

    /** 全局实体对象 **/
    @Override
    public IAMap staticAMap() {
        // Created on first call and reused afterwards. It wraps a null BaiduMap rather than one
        // taken from a view.
        if(mGlobalAMap == null){
            mGlobalAMap = new BaiduMapImpl(null);
        }
        return mGlobalAMap;
    }

    @Override
    public IAMapOptions newAMapOptions() {
        return new BaiduMapOptionsImpl();
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        if(mGlobalAMapOptions == null) {
            // The shared options start from a null BaiduMapOptions node, and
            // zoomControlsEnabled(false) is applied once at creation. Later calls return the same
            // object, including any settings that callers have added to it.
            mGlobalAMapOptions = new BaiduMapOptionsImpl(null); //全局配置
            mGlobalAMapOptions.zoomControlsEnabled(false);
        }
        return mGlobalAMapOptions;
    }

    @Override
    public IAMapUtils staticAMapUtils() {
        // The null node does not matter here, because calculateLineDistance works only from its
        // two arguments.
        if(mGlobalAMapUtils == null){ mGlobalAMapUtils = new BaiduMapUtilsImpl(null);}
        return mGlobalAMapUtils;
    }

    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        // CameraUpdateFactoryImpl builds every update through static MapStatusUpdateFactory
        // methods, so a null wrapped factory does not change the updates it returns.
        if(mGlobalCameraUpdateFactory == null) mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        return mGlobalCameraUpdateFactory;
    }

    @Override
    public ISupportMapFragment newSupportMapFragment() {
        return new SupportMapFragmentImpl();
    }

    @Override
    public ISupportMapFragment newSupportMapFragment(IAMapOptions amapOptions) {
        // A null options argument falls back to the no-options constructor, so the fragment is
        // never handed null options.
        if(amapOptions != null) {
            return new SupportMapFragmentImpl(amapOptions);
        }else{
            return new SupportMapFragmentImpl();
        }
    }

    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    @Override
    public IMyLocationStyle newMyLocationStyle() {
        return null;
    }

    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        return null;
    }

    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if(mGlobalBitmapDescriptorFactory == null){
            // Created once around a null node and returned again on later calls.
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    @Override
    public ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target, zoom, tilt, bearing);
    }

    @Override
    public ICircleOptions newCircleOptions() {
        // Each options call returns a new builder, so separate overlays do not share one options
        // object.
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
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        return null;
    }
}
