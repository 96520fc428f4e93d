// Stand-in for com.umeng.umcrash.UMCrash of the Umeng crash (APM) SDK, which no registry serves:
// generateCustomLog reports a caught exception under a type name; without the SDK's upload it is
// written to the log.
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {
    private static final String TAG = "UMCrash";

    private UMCrash() {
    }

    public static void generateCustomLog(Throwable e, String type) {
        Log.e(TAG, "custom log: " + type, e);
    }
}
