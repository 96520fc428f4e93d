/*
 * Packages one order-query poll as a Runnable, so it can be handed to a scheduler and replayed
 * later with the same request, callbacks, two text values, retry count and timing.
 */
package com.cytavel.allpay.base.config;

import com.cytavel.allpay.base.model.api.QueryOrderRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Captures every argument so the polled query can be rescheduled later; run forwards them
 * unchanged to the poller's runQueryWithRetry in constructor order.
 */
public final class QueryWithRetryRunnable implements Runnable {
    public final QueryOrderRequest request;
    public final OrderQueryPoller poller;
    /**
     * Raw Kotlin function types, so their argument and return types are not checked here.
     */
    public final Function0 callback;
    public final String firstText;
    public final String secondText;
    /**
     * Retry count, delay and interval are stored unchecked; zero or negative values reach the
     * poller as given.
     */
    public final int retryCount;
    public final long delay;
    public final long interval;
    public final Function2 resultCallback;

    public QueryWithRetryRunnable(QueryOrderRequest request, OrderQueryPoller poller, Function0 callback, String firstText, String secondText, int retryCount, long delay, long interval, Function2 resultCallback) {
        this.request = request;
        this.poller = poller;
        this.callback = callback;
        this.firstText = firstText;
        this.secondText = secondText;
        this.retryCount = retryCount;
        this.delay = delay;
        this.interval = interval;
        this.resultCallback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each run uses the same captured references, so rescheduling this object repeats the
        // query with the values given at construction.
        this.poller.runQueryWithRetry(this.request, this.callback, this.firstText, this.secondText, this.retryCount, this.delay, this.interval, this.resultCallback);
    }
}
