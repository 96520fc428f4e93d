/*
 * Exposes the southwest and northeast corners of a Baidu bounds as neutral points. Each call
 * creates a new wrapper, and null is returned when the bounds or that corner is missing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.model.LatLngBounds;

public class LatLngBoundsImpl extends BaiduMapSDKNode<LatLngBounds>
    implements ILatLngBounds<LatLngBounds> {

  public LatLngBoundsImpl(LatLngBounds node) {
    super(node);
  }

  @Override
  public ILatLng southwest() {
    if(null != mSDKNode && null != mSDKNode.southwest) {
        return new LatLngImpl(mSDKNode.southwest);
    }
    return null;
  }

  @Override
  public ILatLng northeast() {
      if(null != mSDKNode && null != mSDKNode.northeast) {
          return new LatLngImpl(mSDKNode.northeast);
      }
    return null;
  }

}
