/*
 * Implements the SDK factory for the AMap 2D backend. new* methods build a fresh wrapper on each
 * call, usually by passing their arguments straight to a matching 2D implementation constructor.
 * static* methods lazily create one shared wrapper per factory instance, cache it in a field, and
 * return that same object on later calls. Features this backend lacks, namely scale and translate
 * animations, animation sets, map projection and custom map styles, log a warning and return null,
 * so callers must null-check those results. Most shared wrappers are constructed with a null
 * argument, while their new* counterparts, where one exists, use a different constructor.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.api.sdk.amap2d.IAMap2DSDKFactory;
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
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MyLocationStyleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.TileOverlayOptionsImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class AMap2DSDKFactory implements IAMap2DSDKFactory {
	private static final String TAG = "AMap2DSDKFactory";

	/**
	 * Caches behind the static* getters. Each is filled on the first call and reused for the life
	 * of this factory, with no synchronization around the check-then-assign.
	 */
	private IMapsInitializer mGlobalMapsInitializer;
	private IMyLocationStyle mGlobalMyLocationStyle;
	private IAMap mGlobalAMap;
	private IAMapOptions mGlobalAMapOptions;
	private IAMapUtils mGlobalAMapUtils;
	private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;
	private ICameraUpdateFactory mGlobalCameraUpdateFactory;

	/**
	 * The four map view overloads match MapViewImpl constructors one to one, so options or XML
	 * attributes are applied by that class.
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
	public IMapView newMapView(Context context, AttributeSet attr) {
		return new MapViewImpl(context, attr);
	}

	@Override
	public IMapView newMapView(Context context, AttributeSet attr, int defStyle) {
		return new MapViewImpl(context, attr, defStyle);
	}

	/**
	 * Texture-based views follow the same pattern, delegating each overload to the matching
	 * TextureMapViewImpl constructor.
	 */
	@Override
	public ITextureMapView newTextureMapView(Context context,
											 IAMapOptions aMapOptions) {
		return new TextureMapViewImpl(context, aMapOptions);
	}

	@Override
	public ITextureMapView newTextureMapView(Context context) {
		return new TextureMapViewImpl(context);
	}

	@Override
	public ITextureMapView newTextureMapView(Context context,
											 AttributeSet attributeSet) {
		return new TextureMapViewImpl(context, attributeSet);
	}

	@Override
	public ITextureMapView newTextureMapView(Context context,
											 AttributeSet attributeSet,
											 int defStyleAttr) {
		return new TextureMapViewImpl(context, attributeSet, defStyleAttr);
	}

	/**
	 * Unsupported in the 2D backend: a warning is logged and null is returned, and callers have to
	 * handle that result.
	 */
	@Override
	public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
		RVLogger.w(TAG, "ScaleAnimation is not found");
		return null;
	}

	@Override
	public ITranslateAnimation newTranslateAnimation(ILatLng latLng) {
		RVLogger.w(TAG, "TranslateAnimation is not found");
		return null;
	}

	@Override
	public IAnimationSet newAnimationSet(boolean shareInterpolator) {
		RVLogger.w(TAG, "AnimationSet is not found");
		return null;
	}

	@Override
	public IMyLocationStyle staticMyLocationStyle() {
		if (mGlobalMyLocationStyle == null) {
			mGlobalMyLocationStyle = new MyLocationStyleImpl(null);
		}
		return mGlobalMyLocationStyle;
	}

	@Override
	public IMyLocationStyle newMyLocationStyle() {
		return new MyLocationStyleImpl();
	}

	@Override
	public IMapsInitializer staticMapsInitializer() {
		if (mGlobalMapsInitializer == null) {
			mGlobalMapsInitializer = new MapsInitializerImpl();
		}
		return mGlobalMapsInitializer;
	}

	@Override
	public IMapProjection staticMapProjection() {
		RVLogger.w(TAG, "MapProjection is not found");
		return null;
	}

	@Override
	public ICustomMapStyleOptions newCustomMapStyleOptions() {
		RVLogger.w(TAG, "CustomMapStyleOptions is not found");
		return null;
	}

	@Override
	public IAMap staticAMap() {
		if (mGlobalAMap == null) {
			mGlobalAMap = new AMapImpl(null);
		}
		return mGlobalAMap;
	}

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

	@Override
	public ISupportMapFragment newSupportMapFragment(IAMapOptions aMapOptions) {
		return aMapOptions != null ? new SupportMapFragmentImpl(aMapOptions) : newSupportMapFragment();
	}

	@Override
	public IAMapUtils staticAMapUtils() {
		if (mGlobalAMapUtils == null) {
			mGlobalAMapUtils = new AMapUtilsImpl(null);
		}
		return mGlobalAMapUtils;
	}

	@Override
	public ILatLng newLatLng(double latitude, double longitude) {
		return new LatLngImpl(latitude, longitude);
	}

	@Override
	public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
		return new LatLngBoundsBuilderImpl();
	}

	@Override
	public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
		if (mGlobalBitmapDescriptorFactory == null) {
			mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
		}
		return mGlobalBitmapDescriptorFactory;
	}

	@Override
	public ICameraPosition newCameraPosition(ILatLng latLng, float zoom, float tilt, float bearing) {
		return new CameraPositionImpl(latLng, zoom, tilt, bearing);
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

}
