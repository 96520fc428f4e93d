/*
 * Wraps a drawn Baidu circle so callers can remove it from the map. Node storage comes from
 * GoogleMapSDKNode, and remove does nothing when no circle was wrapped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.baidu.mapapi.map.Circle;

public class CircleImpl extends GoogleMapSDKNode<Circle>
    implements ICircle<Circle> {

  public CircleImpl(Circle circle) {
      super(circle);
  }

  @Override
  public void remove() {
    if (null != mSDKNode) {
        mSDKNode.remove();
    }
  }
}
