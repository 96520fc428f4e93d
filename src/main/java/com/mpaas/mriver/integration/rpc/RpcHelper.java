/*
 * Copies the fields of an RVRpcConfig that the caller actually set onto a platform
 * RpcInvokeContext, leaving every other context setting as it was. A null field means unset, and a
 * null context or config makes the call a no-op.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

public class RpcHelper {
    public static void setRpcConfig(RpcInvokeContext rpcInvokeContext, RVRpcConfig config) {
        if(rpcInvokeContext == null || config == null) {
            return;
        }
        // A zero timeout counts as unset too, so a bridge call with timeout 0 keeps the context's
        // own timeout.
        if(config.getTimeout() != null && config.getTimeout() != 0) {
            rpcInvokeContext.setTimeout(config.getTimeout());
        }
        if(config.getAppId() != null) {
            rpcInvokeContext.setAppId(config.getAppId());
        }
        // Empty gateway strings are skipped as well as null ones.
        if(!TextUtils.isEmpty(config.getGwUrl())) {
            rpcInvokeContext.setGwUrl(config.getGwUrl());
        }
        if(config.getRequestHeader() != null) {
            rpcInvokeContext.setRequestHeaders(config.getRequestHeader());
        }
        if(config.getExtParams() != null) {
            rpcInvokeContext.setExtParams(config.getExtParams());
        }
        // The boolean flags are nullable wrappers, so an explicit false is still applied while
        // null leaves the context default.
        if(config.isCompress() != null) {
            rpcInvokeContext.setCompress(config.isCompress());
        }
        if(config.getAppKey() != null) {
            rpcInvokeContext.setAppKey(config.getAppKey());
        }
        if(config.isResetCookie() != null) {
            rpcInvokeContext.setResetCookie(config.isResetCookie());
        }
        if(config.isBgRpc() != null) {
            rpcInvokeContext.setBgRpc(config.isBgRpc());
        }
        if(config.isAllowRetry() != null) {
            rpcInvokeContext.setAllowRetry(config.isAllowRetry());
        }
        if(config.isUrgent() != null) {
            rpcInvokeContext.setUrgent(config.isUrgent());
        }
        if(config.isRpcV2() != null) {
            rpcInvokeContext.setRpcV2(config.isRpcV2());
        }
        if(config.isAllowBgLogin() != null) {
            rpcInvokeContext.setAllowBgLogin(config.isAllowBgLogin());
        }
        if(config.isAllowNonNet() != null) {
            rpcInvokeContext.setAllowNonNet(config.isAllowNonNet());
        }
        if(config.isSwitchUserLoginRpc() != null) {
            rpcInvokeContext.setSwitchUserLoginRpc(config.isSwitchUserLoginRpc());
        }
        if(config.isGetMethod() != null) {
            rpcInvokeContext.setGetMethod(config.isGetMethod());
        }
        // Both encryption flags write the same disable setting, and disableEncrypt runs last and
        // wins: enableEncrypt true with disableEncrypt true leaves encryption disabled.
        if(config.isEnableEncrypt() != null) {
            rpcInvokeContext.setDisableEncrypt(!config.isEnableEncrypt());
        }
        if(config.isDisableEncrypt() != null) {
            rpcInvokeContext.setDisableEncrypt(config.isDisableEncrypt());
        }
    }

}
