// Stand-in for the mPaaS transport SDK's HTTP request (com.alipay.mobile.common.transport.zhttpclient), which no registry serves.
package com.alipay.mobile.common.transport.zhttpclient;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request: url, timeout, headers and tags; cancel drops its connection. */
public class APHttpUrlRequest {
    private final String url;
    private int timeout;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();
    volatile HttpURLConnection connection;

    public APHttpUrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addTags(String key, String value) {
        tags.put(key, value);
    }

    public void cancel() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
            connection = null;
        }
    }
}
