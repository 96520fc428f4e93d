// Stand-in for the mPaaS xmedia Logger (com.alipay.xmedia, not served by any registry):
// writes to android.util.Log. Only what the files call.
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    /**
     * Error log with its throwable.
     */
    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, msg == null ? "" : msg, t);
    }

    /**
     * Debug log.
     */
    public static void D(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    /** Error log: the message and its values. */
    public static void E(String tag, String msg, Object... args) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        Log.e(tag, sb.toString());
    }
}
