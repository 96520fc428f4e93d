// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ILatLngBounds<T> extends IMapSDKNode<T> {
    ILatLng northeast();

    ILatLng southwest();

    interface IBuilder<B> extends IMapSDKNode<B> {
        IBuilder<B> include(ILatLng latLng);

        ILatLngBounds build();
    }
}
