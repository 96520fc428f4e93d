// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.TileOverlayImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.TileOverlay;

/**
 * Wraps a AMap 3D TileOverlay. remove() does nothing when the node is null.
 */
public class TileOverlayImpl extends AMap3DSDKNode<TileOverlay>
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
