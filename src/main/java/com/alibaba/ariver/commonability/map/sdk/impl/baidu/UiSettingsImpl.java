/*
 * Maps engine-neutral UI settings onto the SDK's UiSettings. Each compass and gesture setter
 * checks for a null wrapped object first, so calls made without one are dropped instead of
 * failing. isCompassEnabled reports false in that case.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.baidu.mapapi.map.UiSettings;

public class UiSettingsImpl extends BaiduMapSDKNode<UiSettings> implements IUiSettings<UiSettings> {

    public UiSettingsImpl(UiSettings uiSettings) {
        super(uiSettings);
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setCompassEnabled(enabled);
        }
    }

    @Override
    public boolean isCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isCompassEnabled();
        }
        return false;
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {

    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        return false;
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        // The neutral tilt switch is mapped onto the SDK's overlooking-gesture switch, which this
        // engine uses for that setting.
        if (mSDKNode != null) {
            mSDKNode.setOverlookingGesturesEnabled(enabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // Sets all gestures through a single SDK call instead of going through the individual
        // setters above, so none of their per-gesture mapping, such as tilt to overlooking, is
        // involved.
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {

    }

    @Override
    public boolean isZoomControlsEnabled() {
        return false;
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {

    }

    @Override
    public boolean isScaleControlsEnabled() {
        return false;
    }

    @Override
    public void setLogoPosition(int position) {

    }

    @Override
    public void setLogoCenter(int glViewWidth, int glViewHeight) {

    }

    @Override
    public void setGestureScaleByMapCenter(boolean flag) {

    }

    @Override
    public void setZoomInByScreenCenter(boolean isZoomInByCenter) {

    }
}
