/*
 * Starts forced app-info update requests in the background. Each public entry builds an
 * UpdateAppParam for all apps, for a map of appId to version, or for one appId. peekAsync marks
 * the param as forced and hands it to the network executor. There doPeek merges the main package
 * and the requested apps into one map and asks a shared, lazily created AppUpdater to build a
 * request. AppInfoRequester then sends it, and the callback receives either the response data or
 * an UpdateAppException.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.SystemClock;

import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;

import java.util.HashMap;
import java.util.Map;

public class MRAppPeeker {
    /**
     * One updater is shared by every peek; getRequester creates it on first use under the class
     * lock.
     */
    private static AppUpdater requester = null;

    private static synchronized AppUpdater getRequester() {
        if (requester == null) {
            requester = new AppUpdater();
        }
        return requester;
    }

    /**
     * 更新全量应用.
     */
    public static synchronized void peekAllApp(UpdateAppCallback callback) {
        // With both arguments null there is no main package and no request map, so doPeek passes
        // an empty app map to makeAppReq.
        UpdateAppParam updateAppParam = new UpdateAppParam(null, null);
        peekAsync(updateAppParam, callback);
    }

    /**
     * 更新多个应用
     * @param apps key：appId，value：指定版本号。
     */
    public static synchronized void peekApp(Map<String, String> apps, UpdateAppCallback callback) {
        UpdateAppParam updateAppParam = new UpdateAppParam(null, null);
        updateAppParam.setRequestApps(apps);
        peekAsync(updateAppParam, callback);
    }

    /**
     * 更新单个应用
     */
    public final static synchronized void peekApp(final String appId, UpdateAppCallback callback) {
        UpdateAppParam updateAppParam = new UpdateAppParam(appId, null);
        peekAsync(updateAppParam, callback);
    }

    private static void peekAsync(final UpdateAppParam param, final UpdateAppCallback callback) {
        // Force is set on all three entry paths, because each of them goes through here.
        param.setForce(true);
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public final void run() {
                doPeek(param, callback);
            }
        });
    }

    private static void doPeek(UpdateAppParam param, UpdateAppCallback callback) {
        // Start time for the cost that is logged after a successful request.
        long s = SystemClock.elapsedRealtime();
        Map<String, String> apps = new HashMap<>();
        Pair<String, String> mainPack = param.getRequestMainPackage();
        if (mainPack != null && mainPack.first != null) {
            String version;
            // When no version is given, it is looked up from config. For example ("appA", null)
            // takes its version from getWalletConfigVersion, while ("appA", "1.0") keeps "1.0".
            if (mainPack.second == null) {
                version = RVProxy.get(MRResourceBizProxy.class).getWalletConfigVersion(mainPack.first);
            } else {
                version = mainPack.second;
            }
            apps.put(mainPack.first, version);
        }
        Map<String, String> requestApps = param.getRequestApps();
        if (requestApps != null) {
            // Added after the main package, so an entry in requestApps with the same appId
            // replaces the main package's version.
            apps.putAll(requestApps);
        }

        AppReq req = getRequester().makeAppReq(param, apps);
        // A null request is treated as rate-limited: nothing is sent, and the callback receives
        // error code "2".
        if (req == null) {
            RVLogger.w("AriverRes:MRAppPeeker", "too frequent request, not send");
            if (callback != null) {
                callback.onError(new UpdateAppException("2", "too frequent request"));
            }
            return;
        }
        try {
            AppRes apiRes = AppInfoRequester.request(req);
            RVLogger.d("AriverRes:MRAppPeeker", "peekApp total getResult cost: " + (SystemClock.elapsedRealtime() - s));
            if (callback != null) {
                callback.onSuccess(apiRes.data);
            }
        } catch (UpdateAppException e) {
            if (callback != null) {
                callback.onError(e);
            }
            RVLogger.e("AriverRes:MRAppPeeker", "peekApp error code: " + e.getCode() + ", message: " + e.getMessage() + " cause: " + e.getCause());
        }
    }

}
