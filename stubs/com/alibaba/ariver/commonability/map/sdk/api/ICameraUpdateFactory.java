// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;

public interface ICameraUpdateFactory<T> extends IMapSDKNode<T> {
    ICameraUpdate newLatLngZoom(ILatLng latLng, float zoom);

    ICameraUpdate newLatLngBoundsRect(ILatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom);

    ICameraUpdate newLatLngBounds(ILatLngBounds bounds, int padding);

    ICameraUpdate newLatLng(ILatLng latLng);

    ICameraUpdate newCameraPosition(ICameraPosition position);

    ICameraUpdate zoomTo(float zoom);

    ICameraUpdate changeBearing(float bearing);

    ICameraUpdate changeTilt(float tilt);

    ICameraUpdate changeLatLng(ILatLng latLng);
}
