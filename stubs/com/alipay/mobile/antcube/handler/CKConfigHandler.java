// Stand-in for com.alipay.mobile.antcube.handler.CKConfigHandler of the Cube native render engine, which no registry serves.
package com.alipay.mobile.antcube.handler;

/** The Cube engine's config source: answers from the container's config service. */
public class CKConfigHandler {
    public String getConfig(String key) {
        return com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.ariver.kernel.common.service.RVConfigService.class)
                .getConfig(key, null);
    }
}
