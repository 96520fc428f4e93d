// Stand-in for com.mpaas.mriver.base.proxy.PrepareNotifyProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;

/** Hears how preparing apps goes and the container's APM events (the host may listen). */
public interface PrepareNotifyProxy extends Proxiable {
    void notify(String appId, PrepareStatus status);

    void apmEvent(String seedId, String param1, String param2, String param3, String param4);
}
