// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.TileOverlayImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.TileOverlay;

/**
 * Wraps a AMap 2D TileOverlay. remove() does nothing when the node is null.
 */
public class TileOverlayImpl extends AMap2DSDKNode<TileOverlay>
    implements ITileOverlay<TileOverlay> {

    public TileOverlayImpl(TileOverlay node) {
        super(node);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }
}
