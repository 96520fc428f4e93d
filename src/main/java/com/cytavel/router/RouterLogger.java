package com.cytavel.router;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

/**
 * Writes the router's log to logcat under the tag "Router".
 */
public class RouterLogger implements Debugger.Logger {
    private static final String TAG = "Router";

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    @Override
    public void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    @Override
    public void w(Throwable t) {
        Log.w(TAG, t);
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    @Override
    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    @Override
    public void fatal(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    @Override
    public void fatal(Throwable t) {
        Log.e(TAG, "", t);
    }
}
