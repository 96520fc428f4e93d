/*
 * Forwards map UI switches (location button, zoom controls, compass and each gesture type) to a
 * wrapped Google UiSettings. When no settings object is wrapped, the setters do nothing and the
 * getters report false. Scale controls, zoom by screen center, gesture scaling by map center and
 * logo placement have empty bodies here.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.google.android.gms.maps.UiSettings;

/**
 * 描述：Google地图的地图UI类
 */
public class UiSettingsImpl extends GoogleMapSDKNode<UiSettings> implements IUiSettings<UiSettings> {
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

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setTiltGesturesEnabled(enabled);
        }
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

    /**
     * Sets every gesture type at once on the Google settings, so it overrides the individual
     * gesture setters above.
     */
    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(enabled);
        }
    }

    /**
     * A false result here means either that the control is off or that no settings object is
     * wrapped.
     */
    @Override
    public boolean isZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isZoomControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean isCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isCompassEnabled();
        }
        return false;
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isMyLocationButtonEnabled();
        }
        return false;
    }

    /**
     * This setter and the four methods below leave the Google map unchanged, and
     * isScaleControlsEnabled reports false whatever was requested.
     */
    @Override
    public void setZoomInByScreenCenter(boolean zoomin) {
    }

    @Override
    public boolean isScaleControlsEnabled() {
        return false;
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
    }

    @Override
    public void setGestureScaleByMapCenter(boolean scale) {
    }

    @Override
    public void setLogoPosition(int gravity) {
    }

    @Override
    public void setLogoCenter(int x, int y) {
    }
}
