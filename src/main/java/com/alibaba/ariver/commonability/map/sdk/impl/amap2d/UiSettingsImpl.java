/*
 * Adapts the 2D SDK's UiSettings to IUiSettings by forwarding each control and gesture switch to
 * the wrapped mSDKNode when it is non-null. With a null node the setters do nothing and the is*
 * queries return false, which cannot be told apart from a disabled control. Rotate gestures, tilt
 * gestures and gesture scaling by map center are not forwarded and only log a warning.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps2d.UiSettings;

public class UiSettingsImpl extends AMap2DSDKNode<UiSettings> implements IUiSettings<UiSettings> {
    private static final String TAG = "UiSettingsImpl";

    public UiSettingsImpl(UiSettings sdkNode) {
        super(sdkNode);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationButtonEnabled(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomControlsEnabled(enabled);
        }
    }

    /**
     * The flag is ignored; rotation gesture state is not changed here.
     */
    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        // no api
        RVLogger.w(TAG, "setRotateGesturesEnabled is not found");
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setScaleControlsEnabled(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setCompassEnabled(enabled);
        }
    }

    /**
     * The flag is ignored; tilt gesture state is not changed here.
     */
    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        // no api
        RVLogger.w(TAG, "setTiltGesturesEnabled is not found");
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomInByScreenCenter(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomInByScreenCenter(enabled);
        }
    }

    /**
     * Not forwarded, unlike setZoomInByScreenCenter above, which does reach the SDK.
     */
    @Override
    public void setGestureScaleByMapCenter(boolean enabled) {
        RVLogger.w(TAG, "setGestureScaleByMapCenter is not found");
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // Forwarded as one SDK call, not built from the individual setters in this class.
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(enabled);
        }
    }

    /**
     * The gravity value is passed through unchanged, with no range check here.
     */
    @Override
    public void setLogoPosition(int gravity) {
        if (mSDKNode != null) {
            mSDKNode.setLogoPosition(gravity);
        }
    }

    /**
     * The x and y values go straight to the SDK, without scaling or validation.
     */
    @Override
    public void setLogoCenter(int x, int y) {
        if (mSDKNode != null) {
            mSDKNode.setLogoCenter(x, y);
        }
    }

    @Override
    public boolean isScaleControlsEnabled() {
        return mSDKNode != null ? mSDKNode.isScaleControlsEnabled() : false;
    }

    @Override
    public boolean isZoomControlsEnabled() {
        return mSDKNode != null ? mSDKNode.isZoomControlsEnabled() : false;
    }

    @Override
    public boolean isCompassEnabled() {
        return mSDKNode != null ? mSDKNode.isCompassEnabled() : false;
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        return mSDKNode != null ? mSDKNode.isMyLocationButtonEnabled() : false;
    }
}
