/*
 * Lets the SDK-neutral layer remove a Google tile overlay from the map; remove does nothing when
 * the wrapped overlay is null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.TileOverlay;

public class TileOverlayImpl extends GoogleMapSDKNode<TileOverlay>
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
