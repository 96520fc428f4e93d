// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

/** A running request, which can be cancelled. */
public class OSSAsyncTask<T> {
    private final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}
