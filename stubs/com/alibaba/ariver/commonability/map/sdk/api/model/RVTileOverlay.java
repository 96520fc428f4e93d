// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVTileOverlay of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVTileOverlay extends RVMapSDKNode<ITileOverlay> {
    public RVTileOverlay(ITileOverlay node) {
        super(node);
    }

    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }
}
