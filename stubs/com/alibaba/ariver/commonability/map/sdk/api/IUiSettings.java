// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IUiSettings of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IUiSettings<T> extends IMapSDKNode<T> {
    boolean isCompassEnabled();

    boolean isMyLocationButtonEnabled();

    boolean isScaleControlsEnabled();

    boolean isZoomControlsEnabled();

    void setAllGesturesEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    void setGestureScaleByMapCenter(boolean flag);

    void setLogoCenter(int glViewWidth, int glViewHeight);

    void setLogoPosition(int position);

    void setMyLocationButtonEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setScaleControlsEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setZoomInByScreenCenter(boolean byCenter);
}
