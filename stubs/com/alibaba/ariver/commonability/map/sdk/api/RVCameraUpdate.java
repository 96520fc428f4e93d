// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdate of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

public class RVCameraUpdate extends RVMapSDKNode<ICameraUpdate> {
    public RVCameraUpdate(ICameraUpdate node) {
        super(node);
    }
}
