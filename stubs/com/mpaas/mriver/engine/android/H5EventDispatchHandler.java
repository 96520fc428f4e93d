// Stand-in for com.mpaas.mriver.engine.android.H5EventDispatchHandler of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import android.os.Handler;
import android.os.HandlerThread;

/** The one background thread a worker's off-main-thread JS-API calls run on. */
public final class H5EventDispatchHandler {
    private static Handler sAsyncHandler;

    private H5EventDispatchHandler() {
    }

    public static synchronized Handler getAsyncHandler() {
        if (sAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("h5-event-dispatch");
            thread.start();
            sAsyncHandler = new Handler(thread.getLooper());
        }
        return sAsyncHandler;
    }
}
