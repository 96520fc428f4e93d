// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss.common.auth;

/** Gives the credentials a request needs, asked for each request. */
public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
