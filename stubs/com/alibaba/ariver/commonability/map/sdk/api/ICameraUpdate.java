// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface ICameraUpdate<T> extends IMapSDKNode<T> {
}
