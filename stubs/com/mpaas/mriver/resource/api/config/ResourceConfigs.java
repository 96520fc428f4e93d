// Stand-in for com.mpaas.mriver.resource.api.config.ResourceConfigs of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.config;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.biz.config.ResourceConfigProxyImpl;

/** Reads a resource-module setting; the module's own config proxy answers unless the container registered another. */
public final class ResourceConfigs {
    private ResourceConfigs() {
    }

    public static String get(String key, String defaultValue) {
        MRResourceConfigProxy proxy;
        synchronized (ResourceConfigs.class) {
            proxy = RVProxy.get(MRResourceConfigProxy.class, true);
            if (proxy == null) {
                proxy = new ResourceConfigProxyImpl();
                RVProxy.set(MRResourceConfigProxy.class, proxy);
            }
        }
        return proxy.getConfig(key, defaultValue);
    }
}
