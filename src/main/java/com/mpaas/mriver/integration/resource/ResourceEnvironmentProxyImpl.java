/*
 * Gives the resource layer the public key used to check package signatures. The new and legacy
 * getters return the same key. That key is fetched from PackageSignKeyProxy on first use and
 * cached, and the config variable is a fixed constant.
 */
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.mpaas.mriver.base.proxy.PackageSignKeyProxy;

/**
 * 用于构建resourcepackage时候获取签名信息。
 */
public class ResourceEnvironmentProxyImpl implements RVResourceEnviromentProxy {
    private String mSignKey = null;

    /**
     * The key is cached only once it is non-null, so a null answer makes the next call ask the
     * proxy again.
     */
    private String getSignKey() {
        if (mSignKey == null){
            mSignKey = RVProxy.get(PackageSignKeyProxy.class).getSignKey();
        }
        return mSignKey;
    }

    @Override
    public String getNewSignPublicKey() {
        return getSignKey();
    }

    @Override
    public String getLegacySignPublicKey() {
        return getSignKey();
    }

    @Override
    public String getConfigVariable() {
        return "ELMC";
    }
}
