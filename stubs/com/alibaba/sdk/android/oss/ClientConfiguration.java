// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss;

/** Client settings (timeouts in ms, parallel requests, retries); the local store uses none. */
public class ClientConfiguration {
    private int connectionTimeout;
    private int socketTimeout;
    private int maxConcurrentRequest;
    private int maxErrorRetry;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int v) { connectionTimeout = v; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int v) { socketTimeout = v; }
    public int getMaxConcurrentRequest() { return maxConcurrentRequest; }
    public void setMaxConcurrentRequest(int v) { maxConcurrentRequest = v; }
    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int v) { maxErrorRetry = v; }
}
