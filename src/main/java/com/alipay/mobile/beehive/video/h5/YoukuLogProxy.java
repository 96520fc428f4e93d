/*
 * Forwards the player library's LogProxy calls to LogUtils at the matching level, putting TAG
 * straight in front of each tag with no separator. Every method returns 0.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.player.util.LogProxy;

public class YoukuLogProxy implements LogProxy.LogProxyWorker {

    private static final String TAG = "[Youku]";

    @Override
    public int v(String tag, String msg) {
        LogUtils.verbose(TAG + tag, msg);
        return 0;
    }

    /**
     * The Throwable is dropped in the v, d, i and w overloads; only e passes it on to
     * LogUtils.error.
     */
    @Override
    public int v(String tag, String msg, Throwable tr) {
        LogUtils.verbose(TAG + tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        LogUtils.debug(TAG + tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        LogUtils.debug(TAG + tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        LogUtils.info(TAG + tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        LogUtils.info(TAG + tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        LogUtils.warn(TAG + tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        LogUtils.warn(TAG + tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        LogUtils.error(TAG + tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        // The only overload that forwards the Throwable, so stack traces appear only at error
        // level.
        LogUtils.error(TAG + tag, msg, tr);
        return 0;
    }
}
