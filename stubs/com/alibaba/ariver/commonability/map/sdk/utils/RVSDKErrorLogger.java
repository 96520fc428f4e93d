// Stand-in for com.alibaba.ariver.commonability.map.sdk.utils.RVSDKErrorLogger of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Where the map SDK's own exceptions are written (the engine log). */
public class RVSDKErrorLogger {
    private static final String TAG = "RVSDKErrorLogger";

    public static void log(Throwable throwable) {
        RVLogger.e(TAG, throwable);
    }
}
