// Stand-in for cn.jpush.android.helper.Logger of the JPush SDK, which no registry serves.
package cn.jpush.android.helper;

import android.util.Log;

/** The push SDK's logger: writes to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
