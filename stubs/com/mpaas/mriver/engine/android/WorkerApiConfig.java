// Stand-in for com.mpaas.mriver.engine.android.WorkerApiConfig of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The JS-APIs a worker's calls run off the main thread for: those that do no UI work (storage, system info, network state). */
public final class WorkerApiConfig {
    private static final List<String> DEFAULT_ASYNC = Collections.unmodifiableList(Arrays.asList(
            "getStorage", "setStorage", "removeStorage", "clearStorage", "getStorageInfo",
            "getSystemInfo", "getNetworkType", "remoteLog"));

    private WorkerApiConfig() {
    }

    public static List<String> getDefaultAsyncJsApiList() {
        return DEFAULT_ASYNC;
    }
}
