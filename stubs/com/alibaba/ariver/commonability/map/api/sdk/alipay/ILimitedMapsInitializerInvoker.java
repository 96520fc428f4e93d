// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.alipay;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;

public interface ILimitedMapsInitializerInvoker {
    void disableCachedMapDataUpdate(IMapsInitializer mapsInitializer, boolean disabled);

    void setExceptionLogger(IMapsInitializer mapsInitializer, IMapsInitializer.IExceptionLogger logger);
}
