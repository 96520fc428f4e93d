// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CircleImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.Circle;

/**
 * Wraps a AMap 3D Circle that has already been added to a map.
 */
public class CircleImpl extends AMap3DSDKNode<Circle>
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
