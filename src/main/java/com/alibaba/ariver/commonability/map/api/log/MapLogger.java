/*
 * Sends map log events to the host's tracking. Each call picks a tracker from the proxy pool and
 * uses it only when it exists and is not itself an InvocationHandler; otherwise it falls back to
 * the RVMonitor. Calls with a null context or empty seed id do nothing, and any exception is
 * logged rather than thrown.
 */
package com.alibaba.ariver.commonability.map.api.log;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.InvocationHandler;
import java.util.Map;

/**
 * A Tool to log info in RVSDK
 *
 */
public class MapLogger {

    public static final String TAG = "MapLogger";

    /**
     * Business name passed to the SPM tracker on every call; the monitor fallback does not receive
     * it.
     */
    private static final String WALLET_BIZ = "WalletFrame";

    public static void expose(Context context, String seedId, Map<String, String> params) {
        if (context != null && !TextUtils.isEmpty(seedId)) {
            try {
                final RVMapSpmTracker spmTracker = MapSDKProxyPool.INSTANCE.mapSpmTracker.get();
                if (spmTracker != null && !(spmTracker instanceof InvocationHandler)) {
                    spmTracker.expose(context, seedId, WALLET_BIZ, params);
                } else {
                    RVMonitor monitor = MapSDKProxyPool.INSTANCE.monitor.get();
                    if (monitor != null) {
                        // The monitor path for expose does receive the context.
                        monitor.markSpmExpose(context, seedId, params);
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    public static void click(Context context, String seedId, Map<String, String> params) {

        if (context != null && !TextUtils.isEmpty(seedId)) {
            try {
                final RVMapSpmTracker spmTracker = MapSDKProxyPool.INSTANCE.mapSpmTracker.get();
                if (spmTracker != null && !(spmTracker instanceof InvocationHandler)) {
                    spmTracker.click(context, seedId, WALLET_BIZ, params);
                } else {
                    RVMonitor monitor = MapSDKProxyPool.INSTANCE.monitor.get();
                    if (monitor != null) {
                        // Unlike the expose fallback, the monitor click call takes no context.
                        monitor.markSpmBehavor(seedId, params);
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * Convenience overload that unpacks a built MapLog; a null record is ignored.
     */
    public static void expose(MapLog rvLog) {
        if (rvLog != null) {
            MapLogger.expose(rvLog.context, rvLog.seedId, rvLog.extras);
        }
    }

    public static void click(MapLog rvLog) {
        if (rvLog != null) {
            click(rvLog.context, rvLog.seedId, rvLog.extras);
        }
    }
}
