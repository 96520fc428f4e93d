package com.talrelia.cknetworking.tcp.channel;

/** Reconnect back-off: 1 s, doubled after each retry, at most 60 s; reset on success. */
public class ConnectionRetry {

    private static final long BASE_MILLIS = 1000;
    private static final long MAX_MILLIS = 60 * 1000;
    private volatile int retryCount = 0;

    public void reset() {
        retryCount = 0;
    }

    public void recordRetry() {
        retryCount++;
    }

    public long getRetryTime() {
        return Math.min(MAX_MILLIS, BASE_MILLIS << Math.min(retryCount, 6));
    }
}
