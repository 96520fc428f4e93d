// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ICircle of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICircle<T> extends IMapSDKNode<T> {
    void remove();
}
