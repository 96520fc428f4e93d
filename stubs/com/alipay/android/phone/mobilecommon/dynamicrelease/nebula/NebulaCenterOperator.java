// Stand-in for com.alipay.android.phone.mobilecommon.dynamicrelease.nebula.NebulaCenterOperator of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.dynamicrelease.nebula;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.Map;

/** Asks the release server (over the mobile gateway) for the offline packages of the given app ids and versions. */
public class NebulaCenterOperator {
    /** The release server's query (the gateway operation of the dynamic-release SDK). */
    public interface UnionResourceFacade {
        @OperationType("alipay.client.getUnionResource")
        UnionResourceResult getUnionResource(Map<String, Object> request);
    }

    private final RpcFactory mRpcFactory;

    public NebulaCenterOperator(Context context) {
        mRpcFactory = new RpcFactory(context);
    }

    public RpcFactory getDefaultRpcFactory() {
        return mRpcFactory;
    }

    /** The packages for the requested ids (version "" for the newest); bizType "nebula" unless given. */
    public UnionResourceResult rpcRequest(RuntimeInfo info, String bizType, Map<String, String> requestIds) {
        Map<String, Object> request = new java.util.HashMap<>();
        request.put("userId", info.userId);
        request.put("productId", info.productId);
        request.put("productVersion", info.productVersion);
        request.put("forceVersion", info.forceVersion);
        request.put("channelId", info.channelId);
        request.put("extraInfo", info.extraInfo);
        request.put("subPackage", info.subPackage);
        request.put("experienceRequired", info.experienceRequired);
        request.put("bizType", bizType == null ? "nebula" : bizType);
        request.put("resources", requestIds);
        return mRpcFactory.getBgRpcProxy(UnionResourceFacade.class).getUnionResource(request);
    }
}
