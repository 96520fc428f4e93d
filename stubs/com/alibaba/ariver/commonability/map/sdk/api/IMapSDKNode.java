// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** An object of one map SDK, wrapping that SDK's own object. */
public interface IMapSDKNode<T> extends MapSDKContext {
    T getSDKNode();
}
