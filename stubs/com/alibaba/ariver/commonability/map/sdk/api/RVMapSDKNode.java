// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;

/** Base of every wrapper: the SDK it belongs to and the wrapped node. */
public class RVMapSDKNode<T> extends RVMapSDKContext implements IMapSDKNode<T> {
    protected T mSDKNode;

    public RVMapSDKNode() {
        super();
    }

    /** A node that is itself an SDK object tells its SDK; any other node belongs to the default SDK. */
    public RVMapSDKNode(T node) {
        super(node instanceof MapSDKContext ? (MapSDKContext) node : null);
        mSDKNode = node;
    }

    public RVMapSDKNode(MapSDKContext context) {
        super(context);
    }

    public RVMapSDKNode(MapSDK sdk) {
        super(sdk);
    }

    public RVMapSDKNode(MapSDKContext context, T node) {
        super(context);
        mSDKNode = node;
    }

    public RVMapSDKNode(MapSDK sdk, T node) {
        super(sdk);
        mSDKNode = node;
    }

    @Override
    public T getSDKNode() {
        return mSDKNode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RVMapSDKNode)) {
            return false;
        }
        Object other = ((RVMapSDKNode<?>) o).mSDKNode;
        return mSDKNode != null ? mSDKNode.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return mSDKNode != null ? mSDKNode.hashCode() : 0;
    }
}
