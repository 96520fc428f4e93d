// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICustomMapStyleOptions<T> extends IMapSDKNode<T> {
    boolean isEnable();

    ICustomMapStyleOptions<T> setEnable(boolean enable);

    ICustomMapStyleOptions<T> setStyleId(String styleId);

    ICustomMapStyleOptions<T> setStyleDataPath(String path);

    ICustomMapStyleOptions<T> setStyleTexturePath(String path);

    ICustomMapStyleOptions<T> setStyleExtraPath(String path);

    ICustomMapStyleOptions<T> setStyleDataOverseaPath(String path);
}
