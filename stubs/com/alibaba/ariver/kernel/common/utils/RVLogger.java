// Stand-in for com.alibaba.ariver.kernel.common.utils.RVLogger of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The engine's log: android.util.Log, or the logger proxy the container registers. */
public final class RVLogger {
    public interface Proxy extends Proxiable {
        void debug(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg, Throwable t);

        void e(String tag, String msg, Throwable t);
    }

    private static Proxy sProxy;

    private RVLogger() {
    }

    public static void setProxy(Proxy proxy) {
        sProxy = proxy;
    }

    /** The engine's log tag for a class name (its simple name, prefixed). */
    public static String makeLogTag(String className) {
        return "AriverKernel:" + className.substring(className.lastIndexOf('.') + 1);
    }

    public static void d(String msg) {
        d("AriverKernel", msg);
    }

    public static void d(String tag, String msg) {
        if (sProxy != null) {
            sProxy.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (sProxy != null) {
            sProxy.debug(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, Throwable t) {
        w(tag, "", t);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sProxy != null) {
            sProxy.w(tag, msg, t);
        } else {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sProxy != null) {
            sProxy.e(tag, msg, t);
        } else {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
