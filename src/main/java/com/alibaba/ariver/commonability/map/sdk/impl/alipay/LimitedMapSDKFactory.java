package com.alibaba.ariver.commonability.map.sdk.impl.alipay;

import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker;

/**
 * Hands out the UI-settings and maps-initializer invokers for the limited SDK, creating each on
 * its first request and caching it in a field. Later calls on the same factory instance return
 * that cached object. The check-then-assign is not synchronized, so it is meant for callers that
 * do not race on first access.
 */
public class LimitedMapSDKFactory implements ILimitedMapSDKFactory {

    private ILimitedUiSettingsInvoker mLimitedUiSettingsInvoker;
    private ILimitedMapsInitializerInvoker mLimitedMapsInitializerInvoker;

    @Override
    public ILimitedUiSettingsInvoker getUiSettingsInvoker() {
        if (mLimitedUiSettingsInvoker == null) {
            mLimitedUiSettingsInvoker = new LimitedUiSettingsInvoker();
        }
        return mLimitedUiSettingsInvoker;
    }

    @Override
    public ILimitedMapsInitializerInvoker getMapsInitializerInvoker() {
        if (mLimitedMapsInitializerInvoker == null) {
            mLimitedMapsInitializerInvoker = new LimitedMapsInitializerInvoker();
        }
        return mLimitedMapsInitializerInvoker;
    }
}
