// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.TileOverlayImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.TileOverlay;

/**
 * Wraps a WebMap 3D TileOverlay. remove() does nothing when the node is null.
 */
public class TileOverlayImpl extends WebMapSDKNode<TileOverlay>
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
