// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVProjection of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

/** The map's screen projection. */
public class RVProjection extends RVMapSDKNode<IProjection> {
    public RVProjection(IProjection node) {
        super(node);
    }
}
