// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.CircleImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.Circle;

/**
 * Wraps a WebMap 3D Circle that has already been added to a map.
 */
public class CircleImpl extends WebMapSDKNode<Circle>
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
