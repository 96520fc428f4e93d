/*
 * Host-and-port pair used as a hash map key for per-endpoint settings and failure counts. equals
 * compares the host with TextUtils.equals and the port numerically, and hashCode combines the same
 * two fields, so two separate instances built from host "a" and port 443 reach the same map entry.
 */
package com.mpaas.isec.api;

import android.text.TextUtils;

public class ConfigSource {

    private String host;
    private int port;

    public ConfigSource(String s, int i) {
        host = s;
        port = i;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + host.hashCode();
        hash = 31 * hash + port;
        return hash;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }

        if(!(o instanceof ConfigSource)) {
            return false;
        }

        ConfigSource configSource = (ConfigSource) o;
        return TextUtils.equals(host, configSource.getHost()) && port == configSource.getPort();
    }
}
