// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface ISupportMapFragment<T> extends IMapSDKNode<T> {
    IAMap getMap();

    T getSupportMapFragment();
}
