// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CircleImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.Circle;

/**
 * Wraps a AMap 2D Circle that has already been added to a map.
 */
public class CircleImpl extends AMap2DSDKNode<Circle>
        implements ICircle<Circle> {
    public CircleImpl(Circle circle) {
        super(circle);
    }

    @Override
    public void remove() {
        // The null check makes remove a no-op when nothing is wrapped.
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

}
