// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss.common.auth;

/** Temporary credentials; expiration in seconds since the epoch. */
public class OSSFederationToken {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, long expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public long getExpiration() {
        return expiration;
    }
}
