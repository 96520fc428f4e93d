// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IMarker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;

import java.util.List;

public interface IMarker<T> extends IMapSDKNode<T> {
    String getId();

    ILatLng getPosition();

    void setPosition(ILatLng position);

    void setPositionByPixels(int x, int y);

    String getTitle();

    void setTitle(String title);

    String getSnippet();

    void setSnippet(String snippet);

    void setIcon(IBitmapDescriptor icon);

    List<IBitmapDescriptor> getIcons();

    Object getObject();

    void setObject(Object object);

    float getRotateAngle();

    void setRotateAngle(float rotate);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    void setFlat(boolean flat);

    boolean isInfoWindowShown();

    void showInfoWindow();

    void hideInfoWindow();

    void setAnimation(IAnimation animation);

    void startAnimation();

    void remove();

    void destroy();
}
