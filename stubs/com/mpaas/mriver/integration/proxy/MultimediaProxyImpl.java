// Stand-in for com.mpaas.mriver.integration.proxy.MultimediaProxyImpl of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.service.RVMultimediaProxy;

/** The container's media mapping: a local id of the form "file://path" is its path; others are unknown. */
public class MultimediaProxyImpl implements RVMultimediaProxy {
    @Override
    public String getLocalPath(String localId) {
        if (localId != null && localId.startsWith("file://")) {
            return localId.substring("file://".length());
        }
        return null;
    }
}
