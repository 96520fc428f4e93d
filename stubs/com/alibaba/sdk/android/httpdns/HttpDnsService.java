// Stand-in for the Alibaba Cloud HttpDns SDK's service (see HttpDns.java).
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    private final Map<String, String> resolved = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "httpdns-resolve");
        t.setDaemon(true);
        return t;
    });
    private boolean cachedIpEnabled;
    private boolean httpsRequestEnabled;
    private boolean preResolveAfterNetworkChanged;

    public void setCachedIPEnabled(boolean enabled) {
        cachedIpEnabled = enabled;
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        httpsRequestEnabled = enabled;
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
        preResolveAfterNetworkChanged = enabled;
    }

    public void setPreResolveHosts(List<String> hosts) {
        for (String host : hosts) {
            resolveInBackground(host);
        }
    }

    /** The IP resolved earlier for host, or null; a lookup is started when none is known yet. */
    public String getIpByHostAsync(String host) {
        String ip = resolved.get(host);
        if (ip == null) {
            resolveInBackground(host);
        }
        return ip;
    }

    private void resolveInBackground(String host) {
        if (pending.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(() -> {
            try {
                resolved.put(host, InetAddress.getByName(host).getHostAddress());
            } catch (Exception ignored) {
                // unresolved hosts stay unknown
            } finally {
                pending.remove(host);
            }
        });
    }
}
