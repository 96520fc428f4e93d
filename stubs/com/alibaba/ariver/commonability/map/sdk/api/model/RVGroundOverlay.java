// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVGroundOverlay of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVGroundOverlay extends RVMapSDKNode<IGroundOverlay> {
    public RVGroundOverlay(IGroundOverlay node) {
        super(node);
    }

    public void setImage(RVBitmapDescriptor image) {
        if (mSDKNode != null && image != null) {
            mSDKNode.setImage(image.getSDKNode());
        }
    }

    public boolean isVisible() {
        return mSDKNode != null && mSDKNode.isVisible();
    }

    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }
}
