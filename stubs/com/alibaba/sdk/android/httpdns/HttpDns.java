// Stand-in for the Alibaba Cloud HttpDns SDK (com.alibaba.sdk.android.httpdns), which no
// registry serves here. Only the members the files call. Resolution is done in the background by
// the platform resolver; getIpByHostAsync answers from what was resolved before, like the SDK.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId, String secretKey) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
