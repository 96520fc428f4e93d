/*
 * Fluent builder over Baidu ground overlay options. Each call writes into one GroundOverlayOptions
 * and returns this for chaining. The image and bounds are taken only when the neutral wrappers
 * hold matching Baidu objects; otherwise the call is skipped and the earlier value stays. None of
 * these methods checks for a missing node, since the constructor always creates one.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlayOptionsImpl extends BaiduMapSDKNode<GroundOverlayOptions>
    implements IGroundOverlayOptions<GroundOverlayOptions> {

  public GroundOverlayOptionsImpl() {
    super( new GroundOverlayOptions() );
  }

  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> anchor(float u, float v) {
      // u and v go to the SDK unchanged, with no range check here.
      mSDKNode.anchor(u, v);
      return this;
  }
  
  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> zIndex(float zIndex) {
      // The z-index is truncated to an int, e.g. 2.9 becomes 2.
      mSDKNode.zIndex((int) zIndex);
      return this;
  }

  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> visible(boolean visible) {
      mSDKNode.visible(visible);
      return this;
  }

  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> transparency(float transparency) {
    mSDKNode.transparency(transparency);
    return this;
  }
  
  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> image(IBitmapDescriptor imageDescriptor) {
      BitmapDescriptor image = null;
      if (imageDescriptor != null) {
          Object imageSdk = imageDescriptor.getSDKNode();
          if(imageSdk instanceof BitmapDescriptor) {
              image = (BitmapDescriptor) imageSdk;
          }
      }
      if( null != image ) {
        mSDKNode.image( image );
      }
      return this;
  }

  @Override
  public IGroundOverlayOptions<GroundOverlayOptions> positionFromBounds(ILatLngBounds latLngBounds) {
      LatLngBounds bounds = null;
      if(null != latLngBounds) {
          Object boundsSdk = latLngBounds.getSDKNode();
          if(boundsSdk instanceof LatLngBounds) {
            bounds = (LatLngBounds) boundsSdk;
          }
      }
      if(null != bounds) {
          mSDKNode.positionFromBounds(bounds);
      }
      return this;
  }

    @Override
    public IGroundOverlayOptions<GroundOverlayOptions> bearing(float bearing) {
        // The bearing is accepted but not applied, and the options are returned unchanged.
        return this;
    }
}
