// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;

public interface IAMapOptions<T> extends IMapSDKNode<T> {
    int LOGO_POSITION_BOTTOM_RIGHT();

    IAMapOptions<T> camera(ICameraPosition camera);

    IAMapOptions<T> compassEnabled(boolean enabled);

    IAMapOptions<T> logoPosition(int position);

    IAMapOptions<T> rotateGesturesEnabled(boolean enabled);

    IAMapOptions<T> scaleControlsEnabled(boolean enabled);

    IAMapOptions<T> scrollGesturesEnabled(boolean enabled);

    IAMapOptions<T> tiltGesturesEnabled(boolean enabled);

    IAMapOptions<T> zoomControlsEnabled(boolean enabled);

    IAMapOptions<T> zoomGesturesEnabled(boolean enabled);

    ICameraPosition getCamera();

    boolean getCompassEnabled();

    int getLogoPosition();

    boolean getRotateGesturesEnabled();

    boolean getScaleControlsEnabled();

    boolean getScrollGesturesEnabled();

    boolean getTiltGesturesEnabled();

    boolean getZoomControlsEnabled();

    boolean getZoomGesturesEnabled();
}
