// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVUiSettings of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

/** The map's controls and gestures. */
public class RVUiSettings extends RVMapSDKNode<IUiSettings> {
    public RVUiSettings(IUiSettings node) {
        super(node);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationButtonEnabled(enabled);
        }
    }

    public void setZoomControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomControlsEnabled(enabled);
        }
    }
}
