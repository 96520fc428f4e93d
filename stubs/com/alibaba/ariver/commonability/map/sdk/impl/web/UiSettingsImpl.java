// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.UiSettingsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.UiSettings;

/**
 * 适配 高德3D SDK 的 UiSettings 接口实现类
 */
public class UiSettingsImpl extends WebMapSDKNode<UiSettings> implements IUiSettings<UiSettings> {

    private static final String TAG = "UiSettingsImpl";

    /**
     * The wrapped settings may be null; every setter then does nothing and every getter returns
     * false.
     */
    public UiSettingsImpl(UiSettings uiSettings) {
        super(uiSettings);
    }

    /**
     * Setters check for null so a missing SDK UiSettings never causes a crash.
     */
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

    @Override
    public void setZoomInByScreenCenter(boolean zoomByScreenCenter) {
        if (mSDKNode != null) {
            mSDKNode.setZoomInByScreenCenter(zoomByScreenCenter);
        }
    }

    @Override
    public void setLogoPosition(int position) {
        if (mSDKNode != null) {
            mSDKNode.setLogoPosition(position);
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

    @Override
    public void setGestureScaleByMapCenter(boolean gestureByMapCenter) {
        if (mSDKNode != null) {
            mSDKNode.setGestureScaleByMapCenter(gestureByMapCenter);
        }
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(enabled);
        }
    }

    /**
     * Routed through the limited factory rather than the SDK object, so it works only when that
     * invoker is registered; failures are logged and ignored.
     */
    @Override
    public void setLogoCenter(int left, int bottom) {
        ILimitedMapSDKFactory limitedMapSDKFactory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if (limitedMapSDKFactory != null) {
            ILimitedUiSettingsInvoker uiSettingsInvoker = limitedMapSDKFactory.getUiSettingsInvoker();
            if (uiSettingsInvoker != null) {
                try {
                    uiSettingsInvoker.setLogoCenter(this, left, bottom);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Getters return false both when the control is off and when there is no SDK settings object.
     */
    @Override
    public boolean isScaleControlsEnabled() {
        return mSDKNode != null && mSDKNode.isScaleControlsEnabled();
    }

    @Override
    public boolean isZoomControlsEnabled() {
        return mSDKNode != null && mSDKNode.isZoomControlsEnabled();
    }

    @Override
    public boolean isCompassEnabled() {
        return mSDKNode != null && mSDKNode.isCompassEnabled();
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        return mSDKNode != null && mSDKNode.isMyLocationButtonEnabled();
    }
}
