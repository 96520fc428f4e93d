// Stand-in for com.alibaba.ariver.kernel.common.rpc.RVRpcConfig of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.rpc;

import java.util.Map;

/** How an RPC is sent: gateway, timeout, headers, region and the gateway's switches (null: its default). */
public class RVRpcConfig {
    private String gwUrl;
    private Long timeout;
    private String appId;
    private String appKey;
    private String region;
    private Map<String, String> requestHeader;
    private Map<String, String> extParams;
    private Boolean compress;
    private Boolean resetCookie;
    private Boolean bgRpc;
    private Boolean allowRetry;
    private Boolean urgent;
    private Boolean rpcV2;
    private Boolean allowBgLogin;
    private Boolean allowNonNet;
    private Boolean switchUserLoginRpc;
    private Boolean getMethod;
    private Boolean enableEncrypt;
    private Boolean disableEncrypt;

    public String getGwUrl() { return gwUrl; }
    public Long getTimeout() { return timeout; }
    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public Map<String, String> getRequestHeader() { return requestHeader; }
    public Map<String, String> getExtParams() { return extParams; }
    public Boolean isCompress() { return compress; }
    public Boolean isResetCookie() { return resetCookie; }
    public Boolean isBgRpc() { return bgRpc; }
    public Boolean isAllowRetry() { return allowRetry; }
    public Boolean isUrgent() { return urgent; }
    public Boolean isRpcV2() { return rpcV2; }
    public Boolean isAllowBgLogin() { return allowBgLogin; }
    public Boolean isAllowNonNet() { return allowNonNet; }
    public Boolean isSwitchUserLoginRpc() { return switchUserLoginRpc; }
    public Boolean isGetMethod() { return getMethod; }
    public Boolean isEnableEncrypt() { return enableEncrypt; }
    public Boolean isDisableEncrypt() { return disableEncrypt; }

    public static class Builder {
        private final RVRpcConfig mConfig = new RVRpcConfig();

        public Builder gwUrl(String gwUrl) { mConfig.gwUrl = gwUrl; return this; }
        public Builder compress(boolean compress) { mConfig.compress = compress; return this; }
        public Builder getMethod(boolean getMethod) { mConfig.getMethod = getMethod; return this; }
        public Builder allowRetry(boolean allowRetry) { mConfig.allowRetry = allowRetry; return this; }
        public Builder timeout(long timeout) { mConfig.timeout = timeout; return this; }
        public Builder region(String region) { mConfig.region = region; return this; }
        public Builder requestHeader(Map<String, String> header) { mConfig.requestHeader = header; return this; }

        public RVRpcConfig build() {
            return mConfig;
        }
    }
}
