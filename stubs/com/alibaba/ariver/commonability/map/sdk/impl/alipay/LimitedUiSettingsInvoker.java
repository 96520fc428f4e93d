// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.alipay.LimitedUiSettingsInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.alipay;

import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.amap.api.maps.UiSettings;

/** Places the AMap 3D logo; other SDKs have no such setting. */
public class LimitedUiSettingsInvoker implements ILimitedUiSettingsInvoker {
    @Override
    public void setLogoCenter(IUiSettings uiSettings, int left, int bottom) {
        if (uiSettings != null && uiSettings.is3dMapSdk() && uiSettings.getSDKNode() instanceof UiSettings) {
            ((UiSettings) uiSettings.getSDKNode()).setLogoCenter(left, bottom);
        }
    }
}
