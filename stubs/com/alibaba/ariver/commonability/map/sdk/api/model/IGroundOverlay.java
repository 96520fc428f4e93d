// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IGroundOverlay<T> extends IMapSDKNode<T> {
    void setImage(IBitmapDescriptor image);

    void setVisible(boolean visible);

    boolean isVisible();

    void remove();
}
