// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

/** Writes the router's log lines to logcat. */
public class DefaultLogger implements Debugger.Logger {
    public static final DefaultLogger INSTANCE = new DefaultLogger();

    private static String format(String msg, Object... args) {
        try {
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (Throwable t) {
            return msg;
        }
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void w(String msg, Object... args) {
        Log.w(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void w(Throwable t) {
        Log.w(Debugger.LOG_TAG, t);
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void e(Throwable t) {
        Log.e(Debugger.LOG_TAG, "", t);
    }

    @Override
    public void fatal(String msg, Object... args) {
        Log.e(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void fatal(Throwable t) {
        Log.e(Debugger.LOG_TAG, "", t);
    }
}
