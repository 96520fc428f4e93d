/*
 * Adapts an AMap 3D map object to the neutral IAMap interface so that callers only handle wrapper
 * types. For inbound calls, each wrapper argument is unwrapped with getSDKNode and checked against
 * the matching AMap class before the call is forwarded. For outbound results, each map object the
 * SDK returns is wrapped in a new Impl wrapper. Listeners are bridged the other way: an anonymous
 * AMap listener converts SDK arguments into wrappers and then calls the neutral listener. Most
 * methods first test the inherited mSDKNode for null, which turns the call into a no-op, a null or
 * a fixed default when no map is held.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMapInvokerV7;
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
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PoiImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.TileOverlayImpl;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The generic argument types the inherited mSDKNode as AMap, which is why every forwarding call
 * below can use AMap methods directly without a cast.
 */
public class AMapImpl extends AMap3DSDKNode<AMap> implements IAMap<AMap> {
  /**
   * Cached wrapper that getUiSettings creates on its first successful call. Nothing here ever
   * resets it, so later calls return the same wrapper object.
   */
  private UiSettingsImpl mUiSettings;

  /**
   * The map is not null-checked here. Instead, each method checks mSDKNode before use, so a
   * wrapper built around null degrades to no-ops and defaults.
   */
  public AMapImpl(AMap aMap) {
    super(aMap);
  }
  @Override
  public void setTrafficEnabled(boolean trafficEnabled) {
    // Guard used throughout: if no map is held, the call is silently dropped rather than throwing.
    if (null != mSDKNode) {
      mSDKNode.setTrafficEnabled(trafficEnabled);
    }
  }

  @Override
  public void showMapText(boolean enabled) {
    if (null != mSDKNode) {
      mSDKNode.showMapText(enabled);
    }
  }

  @Override
  public IProjection getProjection() {
    if (null != mSDKNode) {
      Projection projection = mSDKNode.getProjection();
      // A null projection from the SDK yields null, never an empty wrapper, so callers must check
      // the result.
      return null != projection ? new ProjectionImpl(projection) : null;
    } else {
      return null;
    }
  }

  @Override
  public void setLocationSource(final ILocationSource locationSource) {
    // Two adapters are stacked here. The SDK receives an AMap LocationSource, and when the SDK
    // activates it, the SDK's own change listener is wrapped as a neutral listener and handed to
    // the neutral source. Locations then flow neutral source → wrapper → SDK. Passing null clears
    // the SDK source.
    if (null != mSDKNode) {
      if (null == locationSource) {
        mSDKNode.setLocationSource(null);
      } else {
        mSDKNode.setLocationSource(new LocationSource() {
          @Override
          public void activate(final OnLocationChangedListener onLocationChangedListener) {
            if (null == onLocationChangedListener) {
              // A null SDK listener is passed through as null instead of being wrapped, so the
              // neutral source can tell that no receiver exists.
              locationSource.activate(null);
            } else {
              locationSource.activate(new IOnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                  // The Location object is forwarded as-is, with no conversion, because both sides
                  // use the Android type.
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
  public void setMyLocationEnabled(boolean myLocationEnabled) {
    if (null != mSDKNode) {
      mSDKNode.setMyLocationEnabled(myLocationEnabled);
    }
  }

  @Override
  public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
    // A style wrapper whose SDK node is not an AMap MyLocationStyle (for example, one built for
    // another map engine) is ignored without error.
    if (null != mSDKNode && null != myLocationStyle) {
      Object sdkNode = myLocationStyle.getSDKNode();
      if (sdkNode instanceof MyLocationStyle) {
        mSDKNode.setMyLocationStyle((MyLocationStyle)sdkNode);
      }
    }
  }

  @Override
  public IUiSettings getUiSettings() {
    // The wrapper is built only on first use. If the SDK returns null, mUiSettings stays null,
    // null is returned, and the next call tries again.
    if (null == mUiSettings && null != mSDKNode) {
      UiSettings uiSettings = mSDKNode.getUiSettings();
      if (null != uiSettings) {
        mUiSettings = new UiSettingsImpl(uiSettings);
      }
    }
    return mUiSettings;
  }

  @Override
  public void moveCamera(ICameraUpdate cameraUpdate) {
    if (null != mSDKNode && null != cameraUpdate) {
      // Only a CameraUpdate built for this SDK is applied. Any other node type, or a null node,
      // makes the call a no-op.
      Object sdkNode = cameraUpdate.getSDKNode();
      if (sdkNode instanceof CameraUpdate) {
        mSDKNode.moveCamera((CameraUpdate)sdkNode);
      }
    }
  }

  @Override
  public void animateCamera(ICameraUpdate cameraUpdate) {
    if (null != mSDKNode && null != cameraUpdate) {
      Object sdkNode = cameraUpdate.getSDKNode();
      if (sdkNode instanceof CameraUpdate) {
        mSDKNode.animateCamera((CameraUpdate)sdkNode);
      }
    }
  }

  @Override
  public IPolygon addPolygon(IPolygonOptions polygonOptions) {
    if (null != mSDKNode && null != polygonOptions) {
      Object sdkNode = polygonOptions.getSDKNode();
      if (sdkNode instanceof PolygonOptions) {
        // A null return can mean any of four things: no map, null options, options not holding
        // PolygonOptions, or the SDK returning no polygon. The same four-way null rule applies to
        // the other add methods.
        Polygon polygon = mSDKNode.addPolygon((PolygonOptions)sdkNode);
        if (null != polygon) {
          return new PolygonImpl(polygon);
        }
      }
    }
    return null;
  }

  @Override
  public IPolyline addPolyline(IPolylineOptions polylineOptions) {
    if (null != mSDKNode && null != polylineOptions) {
      Object sdkNode = polylineOptions.getSDKNode();
      if (sdkNode instanceof PolylineOptions) {
        Polyline polyline = mSDKNode.addPolyline((PolylineOptions)sdkNode);
        if (null != polyline) {
          return new PolylineImpl(polyline);
        }
      }
    }
    return null;
  }

  @Override
  public void setOnMapLoadedListener(final IOnMapLoadedListener onMapLoadedListener) {
    if (null != mSDKNode) {
      if (null == onMapLoadedListener) {
        mSDKNode.setOnMapLoadedListener(null);
      } else {
        mSDKNode.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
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
    if (null != mSDKNode && null != markerOptions) {
      Object sdkNode = markerOptions.getSDKNode();
      if (sdkNode instanceof MarkerOptions) {
        // Each marker returned is wrapped in a new MarkerImpl, so wrappers from different calls
        // are distinct objects and cannot be matched with == even when they hold the same marker.
        Marker marker = mSDKNode.addMarker((MarkerOptions)sdkNode);
        if (null != marker) {
          return new MarkerImpl(marker);
        }
      }
    }
    return null;
  }

  @Override
  public IGroundOverlay addGroundOverlay(IGroundOverlayOptions groundOverlayOptions) {
    if (null != mSDKNode && null != groundOverlayOptions) {
      Object sdkNode = groundOverlayOptions.getSDKNode();
      if (sdkNode instanceof GroundOverlayOptions) {
        GroundOverlay groundOverlay = mSDKNode.addGroundOverlay((GroundOverlayOptions)sdkNode);
        if (null != groundOverlay) {
          return new GroundOverlayImpl(groundOverlay);
        }
      }
    }
    return null;
  }

  @Override
  public ITileOverlay addTileOverlay(ITileOverlayOptions tileOverlayOptions) {
    if (null != mSDKNode && null != tileOverlayOptions) {
      Object sdkNode = tileOverlayOptions.getSDKNode();
      if (sdkNode instanceof TileOverlayOptions) {
        TileOverlay tileOverlay = mSDKNode.addTileOverlay((TileOverlayOptions)sdkNode);
        if (null != tileOverlay) {
          return new TileOverlayImpl(tileOverlay);
        }
      }
    }
    return null;
  }

  @Override
  public ICameraPosition getCameraPosition() {
    if (null != mSDKNode) {
      CameraPosition cameraPosition = mSDKNode.getCameraPosition();
      return null != cameraPosition ? new CameraPositionImpl(cameraPosition) : null;
    } else {
      return null;
    }
  }

  @Override
  public void setMyLocationType(int type) {
    if (null != mSDKNode) {
      // The type code is passed to the SDK unchanged. LOCATION_TYPE_LOCATE() below supplies one
      // value in the SDK's own numbering.
      mSDKNode.setMyLocationType(type);
    }
  }

  @Override
  public ICircle addCircle(ICircleOptions circleOptions) {
    if (null != mSDKNode && null != circleOptions) {
      Object sdkNode = circleOptions.getSDKNode();
      if (sdkNode instanceof CircleOptions) {
        Circle circle = mSDKNode.addCircle((CircleOptions)sdkNode);
        if (null != circle) {
          return new CircleImpl(circle);
        }
      }
    }
    return null;
  }

  @Override
  public List<IMarker> getMapScreenMarkers() {
    // The result is null when no map is held, but an empty list when the SDK returns null. Null
    // entries are skipped, so an SDK list of [m1, null, m2] yields two wrappers.
    if (null != mSDKNode) {
      List<IMarker> iMarkerList = new ArrayList<>();
      List<Marker> markers = mSDKNode.getMapScreenMarkers();
      if (null != markers) {
        for (Marker marker : markers) {
          if (null != marker) {
            iMarkerList.add(new MarkerImpl(marker));
          }
        }
      }
      return iMarkerList;
    } else {
      return null;
    }
  }

  @Override
  public void clear() {
    if (null != mSDKNode) {
      mSDKNode.clear();
    }
  }

  @Override
  public void getMapScreenShot(final IOnMapScreenShotListener onMapScreenShotListener) {
    if (null != mSDKNode) {
      if (null == onMapScreenShotListener) {
        // A null listener is still forwarded to the SDK rather than skipping the call.
        mSDKNode.getMapScreenShot(null);
      } else {
        mSDKNode.getMapScreenShot(new AMap.OnMapScreenShotListener() {
          @Override
          public void onMapScreenShot(Bitmap bitmap) {
            onMapScreenShotListener.onMapScreenShot(bitmap);
          }

          @Override
          public void onMapScreenShot(Bitmap bitmap, int status) {
            // do nothing
          }
        });
      }
    }
  }

  @Override
  public void setOnCameraChangeListener(final IOnCameraChangeListener onCameraChangeListener) {
    if (null != mSDKNode) {
      if (null == onCameraChangeListener) {
        mSDKNode.setOnCameraChangeListener(null);
      } else {
        mSDKNode.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
          @Override
          public void onCameraChange(CameraPosition cameraPosition) {
            // Unlike the marker and click bridges, a null camera position is passed on as null
            // rather than dropped, so the neutral listener must handle null.
            if (null == cameraPosition) {
              onCameraChangeListener.onCameraChange(null);
            } else {
              onCameraChangeListener.onCameraChange(new CameraPositionImpl(cameraPosition));
            }
          }

          @Override
          public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (null == cameraPosition) {
              // Same null pass-through as onCameraChange. A non-null position gets a fresh
              // CameraPositionImpl on every event.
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
    if (null != mSDKNode) {
      if (null == onMarkerClickListener) {
        mSDKNode.setOnMarkerClickListener(null);
      } else {
        mSDKNode.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            // Short-circuit: for a null marker, false is returned without calling the neutral
            // listener. Otherwise the listener's own boolean is returned to the SDK unchanged.
            return null != marker && onMarkerClickListener.onMarkerClick(new MarkerImpl(marker));
          }
        });
      }
    }
  }

  @Override
  public void setInfoWindowAdapter(final IInfoWindowAdapter infoWindowAdapter) {
    if (null != mSDKNode) {
      if (null == infoWindowAdapter) {
        mSDKNode.setInfoWindowAdapter(null);
      } else {
        mSDKNode.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
          @Override
          public View getInfoWindow(Marker marker) {
            // A null marker yields a null view, and the neutral adapter is not consulted. The same
            // holds for getInfoContents below.
            return null != marker ? infoWindowAdapter.getInfoWindow(new MarkerImpl(marker)) : null;
          }

          @Override
          public View getInfoContents(Marker marker) {
            return null != marker ? infoWindowAdapter.getInfoContents(new MarkerImpl(marker)) : null;
          }
        });
      }
    }
  }

  @Override
  public void setOnInfoWindowClickListener(final IOnInfoWindowClickListener onInfoWindowClickListener) {
    if (null != mSDKNode) {
      if (null == onInfoWindowClickListener) {
        mSDKNode.setOnInfoWindowClickListener(null);
      } else {
        mSDKNode.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker marker) {
            // Clicks with a null marker are dropped, so the neutral listener only ever sees a
            // wrapped marker.
            if (null != marker) {
              onInfoWindowClickListener.onInfoWindowClick(new MarkerImpl(marker));
            }
          }
        });
      }
    }
  }

  @Override
  public void setOnMapClickListener(final IOnMapClickListener onMapClickListener) {
    if (null != mSDKNode) {
      if (null == onMapClickListener) {
        mSDKNode.setOnMapClickListener(null);
      } else {
        mSDKNode.setOnMapClickListener(new AMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng latLng) {
            // Clicks without a position are dropped. Otherwise the SDK LatLng is wrapped in a new
            // LatLngImpl.
            if (null != latLng) {
              onMapClickListener.onMapClick(new LatLngImpl(latLng));
            }
          }
        });
      }
    }
  }

  @Override
  public void setOnMarkerDragListener(final IOnMarkerDragListener onMarkerDragListener) {
    if (null != mSDKNode) {
      if (null == onMarkerDragListener) {
        mSDKNode.setOnMarkerDragListener(null);
      } else {
        // Every drag phase wraps the marker afresh, so start, move and end events carry different
        // wrapper objects for the same marker. Null markers are dropped in each phase.
        mSDKNode.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
          @Override
          public void onMarkerDragStart(Marker marker) {
            if (null != marker) {
              onMarkerDragListener.onMarkerDragStart(new MarkerImpl(marker));
            }
          }

          @Override
          public void onMarkerDrag(Marker marker) {
            if (null != marker) {
              onMarkerDragListener.onMarkerDrag(new MarkerImpl(marker));
            }
          }

          @Override
          public void onMarkerDragEnd(Marker marker) {
            if (null != marker) {
              onMarkerDragListener.onMarkerDragEnd(new MarkerImpl(marker));
            }
          }
        });
      }
    }
  }

  @Override
  public void setCustomMapStyle(ICustomMapStyleOptions customMapStyleOptions) {
    // Unlike the other setters, this does not use mSDKNode. It obtains an invoker from the shared
    // proxy pool and passes this wrapper along with the options. If the factory or invoker is
    // absent, nothing happens.
    IAMap3DSDKFactoryV7 sdkFactory = MapSDKProxyPool.INSTANCE.aMap3DSDKFactoryV7.get();
    if (null != sdkFactory) {
      IAMapInvokerV7 amapInvoker = sdkFactory.getMapInvoker();
      if (null != amapInvoker) {
        amapInvoker.setCustomMapStyle(this, customMapStyleOptions);
      }
    }
  }

  @Override
  public void setMapCustomEnable(boolean enable) {
    if (null != mSDKNode) {
      mSDKNode.setMapCustomEnable(enable);
    }
  }

  @Override
  public void setCustomMapStyleID(String styleId) {
    if (null != mSDKNode) {
      mSDKNode.setCustomMapStyleID(styleId);
    }
  }

  @Override
  public void setCustomMapStylePath(String path) {
    if (null != mSDKNode) {
      mSDKNode.setCustomMapStylePath(path);
    }
  }

  @Override
  public void setMapStatusLimits(ILatLngBounds iLatLngBounds) {
    if (null != mSDKNode) {
      // Null bounds clear the limits in the SDK. Bounds whose node is not an AMap LatLngBounds are
      // ignored, which leaves any earlier limits in place.
      if (null == iLatLngBounds) {
        mSDKNode.setMapStatusLimits(null);
      } else {
        Object sdkNode = iLatLngBounds.getSDKNode();
        if (sdkNode instanceof LatLngBounds) {
          mSDKNode.setMapStatusLimits((LatLngBounds)sdkNode);
        }
      }
    }
  }

  @Override
  public void animateCamera(ICameraUpdate cameraUpdate, final ICancelableCallback cancelableCallback) {
    if (null != mSDKNode && null != cameraUpdate) {
      Object cameraUpdateSDKNode = cameraUpdate.getSDKNode();
      if (cameraUpdateSDKNode instanceof CameraUpdate) {
        // A null callback is forwarded as null. Otherwise the anonymous adapter relays finish and
        // cancel one-to-one to the neutral callback.
        mSDKNode.animateCamera((CameraUpdate)cameraUpdateSDKNode, null == cancelableCallback ? null : new AMap.CancelableCallback() {
          @Override
          public void onFinish() {
            cancelableCallback.onFinish();
          }

          @Override
          public void onCancel() {
            cancelableCallback.onCancel();
          }
        });
      }
    }
  }

  @Override
  public void animateCamera(ICameraUpdate cameraUpdate, long duration, final ICancelableCallback cancelableCallback) {
    if (null != mSDKNode && null != cameraUpdate) {
      Object cameraUpdateSDKNode = cameraUpdate.getSDKNode();
      if (cameraUpdateSDKNode instanceof CameraUpdate) {
        // Same as the two-argument overload, except that the duration is forwarded unchanged to
        // the SDK.
        mSDKNode.animateCamera((CameraUpdate)cameraUpdateSDKNode, duration, null == cancelableCallback ? null : new AMap.CancelableCallback() {
          @Override
          public void onFinish() {
            cancelableCallback.onFinish();
          }

          @Override
          public void onCancel() {
            cancelableCallback.onCancel();
          }
        });
      }
    }
  }

  @Override
  public void stopAnimation() {
    if (null != mSDKNode) {
      mSDKNode.stopAnimation();
    }
  }

  @Override
  public float getScalePerPixel() {
    // Returns 0.0F when no map is held, which callers cannot tell apart from a real zero scale.
    return null != mSDKNode ? mSDKNode.getScalePerPixel() : 0.0F;
  }

  @Override
  public void setCustomTextureResourcePath(String path) {
    if (null != mSDKNode) {
      mSDKNode.setCustomTextureResourcePath(path);
    }
  }

  @Override
  public int getMapType() {
    // Returns 0 when no map is held. This fallback is not taken from the SDK's map-type constants.
    return null != mSDKNode ? mSDKNode.getMapType() : 0;
  }

  @Override
  public void setMapType(int mapType) {
    if (null != mSDKNode) {
      mSDKNode.setMapType(mapType);
    }
  }

  @Override
  public void setOnPOIClickListener(final IOnPOIClickListener onPoiClickListener) {
    if (null != mSDKNode) {
      if (null == onPoiClickListener) {
        mSDKNode.setOnPOIClickListener(null);
      } else {
        mSDKNode.setOnPOIClickListener(new AMap.OnPOIClickListener() {
          @Override
          public void onPOIClick(Poi poi) {
            if (null != poi) {
              onPoiClickListener.onPOIClick(new PoiImpl(poi));
            }
          }
        });
      }
    }
  }

  /**
   * Each GL lifecycle callback is relayed to the neutral renderer with the same GL10, EGLConfig
   * and size arguments. The SDK's OnMapReferencechanged is mapped to onMapReferenceChanged. Null
   * removes the renderer.
   */
  @Override
  public void setCustomRender(final ICustomRender customRender) {
    if (null != mSDKNode) {
      if (null == customRender) {
        mSDKNode.setCustomRenderer(null);
      } else {
        mSDKNode.setCustomRenderer(new CustomRenderer() {
          @Override
          public void OnMapReferencechanged() {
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
    }
  }

  @Override
  public void setRenderMode(int renderMode) {
    if (null != mSDKNode) {
      mSDKNode.setRenderMode(renderMode);
    }
  }

  @Override
  public Pair<Float, ILatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, ILatLng firstLatLng, ILatLng secondLatLng) {
    // Both points must be non-null and hold AMap LatLng nodes. Otherwise null is returned and the
    // SDK is not called.
    if (null != mSDKNode && null != firstLatLng && null != secondLatLng) {
      Object latlng1Object = firstLatLng.getSDKNode();
      Object latlng2Object = secondLatLng.getSDKNode();
      if (latlng1Object instanceof LatLng && latlng2Object instanceof LatLng) {
        LatLng latLng1 = (LatLng)latlng1Object;
        LatLng latLng2 = (LatLng)latlng2Object;
        Pair<Float, LatLng> pair = mSDKNode.calculateZoomToSpanLevel(paddingLeft, paddingRight, paddingTop, paddingBottom, latLng1, latLng2);
        // The SDK pair is rebuilt with the same zoom Float and a wrapped centre. For example, a
        // pair of a zoom value and an SDK LatLng becomes a pair of that zoom and a LatLngImpl. If
        // the pair or its LatLng is null, the result is null.
        return null != pair && null != pair.second ? new Pair<Float, ILatLng>(pair.first, new LatLngImpl(pair.second)) : null;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  @Override
  public float getMinZoomLevel() {
    // The fixed fallback 3.0F is returned when no map is held. It is not read from the SDK.
    return null != mSDKNode ? mSDKNode.getMinZoomLevel() : 3.0F;
  }

  @Override
  public void setMinZoomLevel(float zoomLevel) {
    if (null != mSDKNode) {
      mSDKNode.setMinZoomLevel(zoomLevel);
    }
  }

  @Override
  public float getMaxZoomLevel() {
    // The fixed fallback 20.0F is returned when no map is held. It is not read from the SDK.
    return null != mSDKNode ? mSDKNode.getMaxZoomLevel() : 20.0F;
  }

  @Override
  public void setMaxZoomLevel(float zoomLevel) {
    if (null != mSDKNode) {
      mSDKNode.setMaxZoomLevel(zoomLevel);
    }
  }

  @Override
  public void setPointToCenter(int x, int y) {
    if (null != mSDKNode) {
      mSDKNode.setPointToCenter(x, y);
    }
  }

  /**
   * The MAP_TYPE_* accessors return the SDK's own constants, so callers can get values for
   * setMapType and compare getMapType results without referencing AMap.
   */
  @Override
  public int MAP_TYPE_NORMAL() {
    return AMap.MAP_TYPE_NORMAL;
  }

  @Override
  public int MAP_TYPE_SATELLITE() {
    return AMap.MAP_TYPE_SATELLITE;
  }

  @Override
  public int MAP_TYPE_NIGHT() {
    return AMap.MAP_TYPE_NIGHT;
  }

  @Override
  public int MAP_TYPE_NAVI() {
    return AMap.MAP_TYPE_NAVI;
  }

  @Override
  public int MAP_TYPE_BUS() {
    return AMap.MAP_TYPE_BUS;
  }

  /**
   * Returns the SDK constant accepted by setMyLocationType above.
   */
  @Override
  public int LOCATION_TYPE_LOCATE() {
    return AMap.LOCATION_TYPE_LOCATE;
  }
}
