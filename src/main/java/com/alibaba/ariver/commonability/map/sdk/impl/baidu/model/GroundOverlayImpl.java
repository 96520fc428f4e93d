/*
 * Controls a ground overlay already placed on a Baidu map: it removes the overlay, swaps its
 * image, and reads or sets its visibility. Every method first checks the wrapped overlay. When it
 * is missing, the method does nothing or reports the overlay as not visible.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.GroundOverlay;

public class GroundOverlayImpl extends BaiduMapSDKNode<GroundOverlay>
    implements IGroundOverlay<GroundOverlay> {

  public GroundOverlayImpl(GroundOverlay groundOverlay) {
    super(groundOverlay);
  }

  @Override
  public void remove() {    
    if( null != mSDKNode ) {
      mSDKNode.remove();
    }
  }

  @Override
  public void setImage(IBitmapDescriptor imageDescriptor) {
      // A null descriptor, or one not backed by a Baidu BitmapDescriptor, leaves the current image
      // in place.
      if (mSDKNode == null || imageDescriptor == null) {
          return;
      }
    BitmapDescriptor image = null;
    Object imageSdk = imageDescriptor.getSDKNode();
    if(imageSdk instanceof BitmapDescriptor) {
      image = (BitmapDescriptor) imageSdk;
    }

    if( null != image ) {
      mSDKNode.setImage( image );
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (null != mSDKNode) {
        mSDKNode.setVisible(visible);
    }
  }
  
  @Override
  public boolean isVisible() {
    // Defaults to false, so a missing overlay reads as hidden.
    boolean visible = false;
    if( null != mSDKNode ) {
      visible = mSDKNode.isVisible();
    }
    return visible;
  }

}
