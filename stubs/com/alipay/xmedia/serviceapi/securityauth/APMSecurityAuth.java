// Stand-in for the xmedia service API (com.alipay.xmedia.serviceapi), which no registry serves.
package com.alipay.xmedia.serviceapi.securityauth;

/** The media layer's user id, login, file keys and request signatures. */
public interface APMSecurityAuth {
    String getAuthUid();

    void rpcAuth();

    String getSecurityKey(String fileName);

    String genSignature(String appkey, String content);
}
