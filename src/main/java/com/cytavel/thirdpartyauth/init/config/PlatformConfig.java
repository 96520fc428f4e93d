package com.cytavel.thirdpartyauth.init.config;

/**
 * 授权平台配置：平台类型与该平台的 appId / appKey
 */
public class PlatformConfig {

    private final String platform;
    private String appId;
    private String appKey;

    public PlatformConfig(String platform) {
        this.platform = platform;
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
