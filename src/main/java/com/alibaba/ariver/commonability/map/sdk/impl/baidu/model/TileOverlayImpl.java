/*
 * Wraps an existing Baidu TileOverlay so callers can remove it through the neutral ITileOverlay
 * interface.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.TileOverlay;

public class TileOverlayImpl extends BaiduMapSDKNode<TileOverlay> implements ITileOverlay<TileOverlay> {

    public TileOverlayImpl(TileOverlay sdkNode) {
        super(sdkNode);
    }

    @Override
    public void remove() {
        // With no wrapped overlay, remove does nothing.
        if (mSDKNode != null){
            mSDKNode.removeTileOverlay();
        }
    }
}
