/*
 * Drives one marker on a Baidu map through the neutral marker interface. Most calls forward to the
 * wrapped SDK marker and do nothing, or return a default, when it is missing. The snippet and the
 * attached object live only in this wrapper. The owning BaiduMapImpl, given by the two-argument
 * constructor, supplies the info window and the screen projection. Markers built with the
 * one-argument constructor have no map, so info windows and pixel positioning do not work for
 * them.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MarkerImpl extends BaiduMapSDKNode<Marker> implements IMarker<Marker> {

  private static final String TAG = "MarkerImpl";

  /**
   * Kept only in this wrapper and never passed to the SDK marker, so the map itself does not show
   * it.
   */
  private String snippet;
  /**
   * Null when the one-argument constructor is used; showInfoWindow and onCameraChange depend on
   * it.
   */
  protected BaiduMapImpl mMap;
  /**
   * A caller-supplied payload returned by getObject. This class never reads it.
   */
  private Object object;

    @Override
    public void destroy() {

    }

    public MarkerImpl(Marker marker, BaiduMapImpl map) {
        super(marker);
        mMap = map;
    }

    public MarkerImpl(Marker marker) {
        super(marker);
    }

    @Override
    public Object getObject() {
      return object;
    }

    @Override
    public void showInfoWindow() {
        try {
            if(mSDKNode != null) {
                // The map builds the window for this marker. With no map, this line throws a
                // NullPointerException that the catch below logs, and no window is shown.
                InfoWindow infoWindow = mMap.getInfoWindow(this);
                if(infoWindow != null) {
                    mSDKNode.showInfoWindow(infoWindow);
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            RVLogger.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        // Always false; this wrapper does not track whether a window is open.
        return false;
    }

    @Override
    public void hideInfoWindow() {
        if (null != mSDKNode) {
            mSDKNode.hideInfoWindow();
        }
    }

  @Override
  public void setIcon(IBitmapDescriptor descriptor) {
      // A null descriptor, or one not backed by a Baidu BitmapDescriptor, leaves the current icon.
      if(mSDKNode == null) return;
        BitmapDescriptor iconDescriptor = null;
        if(mSDKNode != null && descriptor != null) {
            Object iconDes = descriptor.getSDKNode();
            if(iconDes instanceof BitmapDescriptor) {
                iconDescriptor = (BitmapDescriptor) iconDes;
            }
        }
        if(iconDescriptor != null) {
          mSDKNode.setIcon(iconDescriptor);
      }
  }

  @Override
  public ILatLng getPosition() {
    if (null != mSDKNode) {
        LatLng pos = mSDKNode.getPosition();
        if(pos != null) {
            return new LatLngImpl( pos );
        }
    }
    return null;
  }

  @Override
  public String getTitle() {
    if (null != mSDKNode) {
      return mSDKNode.getTitle();
    }
    return null;
  }

  @Override
  public String getSnippet() {
      return snippet;
  }

  @Override
  public void setVisible(boolean visibility) {
    if (null != mSDKNode) {
        mSDKNode.setVisible(visibility);
    }
  }

  @Override
  public void setTitle(String title) {
    if (null != mSDKNode) {
      mSDKNode.setTitle(title);
    }
  }

  @Override
  public void setSnippet(String snippet) {
        this.snippet = snippet;
  }

    @Override
    public void setRotateAngle(float rotate) {
        if (null != mSDKNode) {
            mSDKNode.setRotate(rotate);
        }
    }

    @Override
    public float getRotateAngle() {
        if (mSDKNode != null) {
            return mSDKNode.getRotate();
        }
        return 0;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
  public List<IBitmapDescriptor> getIcons() {
    // Each call builds a fresh list of new wrappers. Null entries from the SDK are dropped, and an
    // empty list is returned when no marker is wrapped.
    List<IBitmapDescriptor> icons = new ArrayList<>();
    if (null != mSDKNode) {
      List<BitmapDescriptor> sdkIcons = mSDKNode.getIcons();
      for(BitmapDescriptor descriptor : sdkIcons) {
          if(descriptor != null) {
              icons.add( new BitmapDescriptorImpl( descriptor ) );
          }

      }
    }
    return icons;
  }

  @Override
  public boolean isVisible() {
    boolean visible = false;
    if (null != mSDKNode) {
        visible = mSDKNode.isVisible();
    }
    return visible;
  }

  @Override
  public void setPosition(ILatLng position) {
      // A point not backed by a Baidu LatLng is ignored, and the marker stays where it was.
      if(mSDKNode == null || position == null) return;

      LatLng pos = null;
      Object latLngSdk = position.getSDKNode();
      if(latLngSdk instanceof LatLng) {
          pos = (LatLng) latLngSdk;
      }
      if(pos != null) {
          mSDKNode.setPosition(pos);
      }
  }

    @Override
    public void setPositionByPixels(final int x, final int y) {
      // The pixel coordinates are converted through the map's projection in onCameraChange.
      onCameraChange(x, y);
    }

  /**
   * Moves the marker to the map point under screen pixel (x, y). The projection is read afresh on
   * each call, so the same pixel gives different coordinates after the camera moves. Nothing
   * happens without a map, a projection or a resulting point.
   */
  public void onCameraChange(int x,int y) {
      if(mMap == null) return;
      IProjection projection = mMap.getProjection();
      if(projection == null) {
          return;
      }

      final ILatLng iLatLng = projection.fromScreenLocation(new Point(x, y));
      if(iLatLng != null && mSDKNode != null) {
          // A new SDK LatLng is built from the returned latitude and longitude, rather than
          // reusing the wrapper's node.
          mSDKNode.setPosition(new LatLng(iLatLng.latitude(), iLatLng.longitude()));
      }
  }

  @Override
  public String getId() {
    if (null != mSDKNode) {
      return mSDKNode.getId();
    }
    return null;
  }

  @Override
  public void remove() {
    if (null != mSDKNode) {
        mSDKNode.remove();
    }
  }

    @Override
    public void setAnimation(IAnimation animation) {
      if(mSDKNode == null) return;
      // A null animation clears any animation set on the marker. A non-Baidu animation is ignored,
      // and the earlier one is kept.
      if(animation == null) {
          mSDKNode.setAnimation(null);
          return;
      }
      Object animationObj = animation.getSDKNode();
      if(animationObj instanceof Animation) {
          mSDKNode.setAnimation((Animation) animationObj);
      }
    }

    @Override
    public void startAnimation() {
        if(mSDKNode == null) return;
        // Plays whatever animation was last set through setAnimation.
        mSDKNode.startAnimation();
    }

    @Override
  public void setFlat(boolean flat) {
    if (null != mSDKNode) {
        mSDKNode.setFlat(flat);
    }
  }

  @Override
  public float getZIndex() {
    if (null != mSDKNode) {
      return mSDKNode.getZIndex();
    }
    return 0;
  }

  @Override
  public void setZIndex(float zIndex) {
    if (null != mSDKNode) {
        // The z-index is truncated toward zero, e.g. 3.8 becomes 3.
        mSDKNode.setZIndex((int) zIndex);
    }
  }

}
