// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.alipay;

import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;

public interface ILimitedUiSettingsInvoker {
    void setLogoCenter(IUiSettings uiSettings, int left, int bottom);
}
