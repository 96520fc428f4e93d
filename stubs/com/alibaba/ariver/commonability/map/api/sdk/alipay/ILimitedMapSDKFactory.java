// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.alipay;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Calls that only the wallet's own edition of the AMap SDK offers. */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.alipay.LimitedMapSDKFactory")
public interface ILimitedMapSDKFactory extends Proxiable {
    ILimitedUiSettingsInvoker getUiSettingsInvoker();

    ILimitedMapsInitializerInvoker getMapsInitializerInvoker();
}
