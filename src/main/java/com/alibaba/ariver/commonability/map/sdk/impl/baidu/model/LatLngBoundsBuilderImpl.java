/*
 * Collects points into a Baidu bounds builder and turns the result into a neutral bounds object. A
 * point whose wrapper is null or not backed by a Baidu LatLng is skipped silently, so build
 * reflects only the accepted points.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class LatLngBoundsBuilderImpl extends BaiduMapSDKNode<LatLngBounds.Builder>
    implements ILatLngBounds.IBuilder<LatLngBounds.Builder> {

  public LatLngBoundsBuilderImpl() {
    super(new LatLngBounds.Builder());
  }

  @Override
  public ILatLngBounds.IBuilder<LatLngBounds.Builder> include(ILatLng latLng) {
    LatLng position = null;
    if(null != latLng) {
        Object latLngSdk = latLng.getSDKNode();
        if(latLngSdk instanceof LatLng) {
          position = (LatLng) latLngSdk;
        }
    }
    if(null != position) {
        mSDKNode.include(position);
    }
    return this;
  }

  @Override
  public ILatLngBounds build() {
    // Returns null only when the SDK builder yields no bounds. Otherwise each call returns a new
    // wrapper.
    LatLngBounds latLngBounds = mSDKNode.build();
    if(null != latLngBounds) {
        return new LatLngBoundsImpl(latLngBounds);
    }
    return null;
  }

}
