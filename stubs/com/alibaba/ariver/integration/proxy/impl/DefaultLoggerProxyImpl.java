// Stand-in for com.alibaba.ariver.integration.proxy.impl.DefaultLoggerProxyImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.proxy.impl;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** The engine's logger: writes to android.util.Log. */
public class DefaultLoggerProxyImpl implements RVLogger.Proxy {
    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, String.valueOf(msg), throwable);
    }
}
