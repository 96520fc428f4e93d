// Stand-in for com.mpaas.mriver.integration.engine.AriverV8Proxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.engine;

import com.alibaba.ariver.v8worker.V8Proxy;

/** The container's V8 link: no V8 runtime ships in this build. */
public class AriverV8Proxy implements V8Proxy {
    @Override
    public boolean isV8Available() {
        return false;
    }
}
