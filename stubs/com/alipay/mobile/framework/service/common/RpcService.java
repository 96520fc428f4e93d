// Stand-in for com.alipay.mobile.framework.service.common.RpcService of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The framework's RPC service: proxies of RPC interfaces over the mobile gateway, each with its invoke context. */
public class RpcService {
    private final RpcFactory mFactory = new RpcFactory(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());

    public <T> T getRpcProxy(Class<T> clazz) {
        return mFactory.getBgRpcProxy(clazz);
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return mFactory.getRpcInvokeContext(proxy);
    }
}
