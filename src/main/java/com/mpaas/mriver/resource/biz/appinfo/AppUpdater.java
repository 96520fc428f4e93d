/*
 * Builds and sends app-info update requests, throttles how often each app is queried, and applies
 * the server response to local storage. updateApp merges the main package and the requested apps
 * into one map and passes it to makeAppReq, which hands it to fillAppReq and
 * filterRecentlyUpdatedApps. That same map object is filtered and rewritten in place, and its
 * final keys decide which update times are refreshed afterwards. The shared flag
 * NX_KEY_APP_UPDATE_LIMITING is read during filtering to pick a shorter throttle window. It is
 * written at the end of every updateApp call that gets past request building, and prepare-state
 * notices report each outcome alongside the callback.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppPluginsCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.config.ResourceConfigs;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.api.util.MRResourceSharedPref;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nebulax的资源更新器
 * 负责更新请求发送和处理逻辑
 */
public final class AppUpdater {

    private static final String TAG = "MRV.AriverRes:AppUpdater";

    /**
     * Fetched once in the constructor; supplies the local app models and the per-app last update
     * times that the throttle reads and writes.
     */
    private final RVAppInfoManager appInfoManager;

    public AppUpdater() {
        appInfoManager = RVProxy.get(RVAppInfoManager.class);
    }

    /**
     * 构造网络请求
     *
     * @param param  更新资源请求参数
     * @param appMap 注册表中APP映射
     * @return 网络请求对象
     */
    final AppReq makeAppReq(UpdateAppParam param, Map<String, String> appMap) {
        try {
            AppReq req = new AppReq();
            // An empty map means no specific apps were named, so the request asks for everything;
            // the flag is fixed here before filtering can shrink the map, and fillAppReq later
            // reads it to decide how local versions are merged.
            req.setRequestAll(appMap.size() == 0);
            if (param.getQueryScene() != null) {
                req.setScene(param.getQueryScene());
            }
            // Only the ONLINE scene is throttled and merged with local versions; every other scene
            // sends the map unchanged. When the param gives no scene, the request keeps the scene
            // AppReq was created with.
            if (req.getScene() != AppInfoScene.ONLINE) {
                req.setRequestAppIds(appMap);
            } else {
                RVTraceUtils.traceBeginSection("NXAppUpdater_makeReq_fillAppReq");
                boolean fill = fillAppReq(param, appMap, req);
                RVTraceUtils.traceEndSection("NXAppUpdater_makeReq_fillAppReq");
                if (!fill) {
                    RVLogger.d(TAG, "timeDiff < updateRate, this req is not send");
                    // Null tells updateApp that every named app was filtered out, and updateApp
                    // reports that as a code "2" error without contacting the server.
                    return null;
                }
            }
            return req;
        } catch (Throwable e) {
            RVLogger.e(TAG, "makeAppReq error!", e);
            // Any failure, including unchecked ones, is rethrown as UpdateAppException code "1";
            // updateApp calls this outside its try block, so the exception reaches updateApp's
            // caller and the limiting flag is left unchanged.
            throw new UpdateAppException("1", e.getMessage());
        }
    }

    /**
     * 根据updateRate过滤在rate时间内不更新资源的应用
     *
     * @param param  更新资源请求参数
     * @param appMap 注册表中APP映射
     */
    private void filterRecentlyUpdatedApps(UpdateAppParam param, Map<String, String> appMap) {
        // Rates are in seconds, because the elapsed time below is divided by 1000; the global
        // fallback is 1800 seconds.
        int updateRate = TypeUtils.parseInt(ResourceConfigs.get("updateReqRate", "1800"));
        // Optional JSON object whose keys are channel numbers as strings, with a "common" entry
        // used for channels that have no key of their own.
        String reqRate = ResourceConfigs.get("asyncReqRate", null);
        //渠道配置参数
        JSONObject channelJSONObj = JSONUtils.parseObject(reqRate);
        // Ids to drop are collected here and removed after the loop, so the entry-set iteration is
        // never modified while it runs.
        Set<String> remoteAppId = new HashSet<>();

        for (Map.Entry<String, String>  appEntry : appMap.entrySet()) {
            String appId = appEntry.getKey();
            String reqVersion = appEntry.getValue();
            // A forced update keeps every app. Otherwise only apps with a local model for the
            // requested version can be throttled; apps unknown locally always stay in the request.
            if (!param.isForce()) {
                AppModel existApp = appInfoManager.getAppModel(AppInfoQuery.make(appId).version(reqVersion));
                //上次发送更新请求的时间
                long lastUpdateTime = appInfoManager.getLastUpdateTime(appId);
                //appinfo 存在
                if (null != existApp) {
                    //计算间隔时间内不允许更新的请求参数
                    int limitUpdateRate;
                    // Rate selection order: the limiting flag set by a server code "2" failure
                    // wins, then asyncReqRate or ar from the app's launchParams, then the app's
                    // channel entry or "common" in the asyncReqRate config, then updateReqRate.
                    if (MRResourceSharedPref.getBoolean("NX_KEY_APP_UPDATE_LIMITING", false)) {
                        //被限制更新时间
                        String limitReqRate = ResourceConfigs.get("limitReqRate", "600");
                        limitUpdateRate = TypeUtils.parseInt(limitReqRate);
                    } else {
                        String subLimitReqRate = "";
                        //取appModel的extendInfos中launchParams的配置
                        JSONObject extendJSON = existApp.getExtendInfos();
                        JSONObject launchParams = JSONUtils.getJSONObject(extendJSON, "launchParams", null);
                        if (null != launchParams && !launchParams.isEmpty()) {
                            //优先取asyncReqRate，其次取ar
                            subLimitReqRate = JSONUtils.getString(launchParams, "asyncReqRate");
                            if (TextUtils.isEmpty(subLimitReqRate)) {
                                subLimitReqRate = JSONUtils.getString(launchParams, "ar");
                            }
                        }
                        if (!TextUtils.isEmpty(subLimitReqRate)) {
                            //appModel中配置有值
                            limitUpdateRate = TypeUtils.parseInt(subLimitReqRate);
                        } else if (null != channelJSONObj && !channelJSONObj.isEmpty()) {
                            //check渠道参数
                            int channel = AppInfoUtil.getAppChannel(existApp);
                            if (channelJSONObj.containsKey(String.valueOf(channel))) {
                                //渠道单独参数
                                limitUpdateRate = TypeUtils.parseInt(JSONUtils.getString(channelJSONObj, String.valueOf(channel)));
                            } else {
                                limitUpdateRate = TypeUtils.parseInt(JSONUtils.getString(channelJSONObj, "common"));
                            }
                        } else {
                            limitUpdateRate = updateRate;
                        }
                    }
                    //有上次更新时间
                    if (lastUpdateTime > 0) {
                        long timeDiff = (System.currentTimeMillis() - lastUpdateTime) / 1000;
                        RVLogger.d(TAG, appId + ":diff(秒):" + timeDiff + " updateRate(秒):" + limitUpdateRate);
                        // Example: a last request 300 s ago with a 600 s rate gives 300 < 600, so
                        // the app is dropped; at 900 s ago it is kept and its time is reset to
                        // now, which restarts the window before the request is even sent.
                        if (timeDiff < limitUpdateRate) {
                            RVLogger.d(TAG, "appId:" + appEntry.getKey() + " timeDiff < updateRate, not to attach query");
                            remoteAppId.add(appEntry.getKey());
                            continue;
                        } else {
                            RVLogger.d(TAG, "appId:" + appEntry.getKey() + " match time to attach query");
                            appInfoManager.refreshUpdateTime(appId, System.currentTimeMillis());
                        }
                    }
                }
            }
        }

        //从appMap中删除掉
        for (String remoteId : remoteAppId) {
            RVLogger.d(TAG, "appId:" + remoteId + " timeDiff < updateRate, removed from appMap");
            appMap.remove(remoteId);
        }
    }

    /**
     * 在线资源的网络请求参数
     *
     * @param param  更新资源请求参数
     * @param appMap 注册表中APP映射
     * @param appReq 网络请求
     * @return false 表示请求的appId全部被过滤，无需发送请求
     */
    private boolean fillAppReq(UpdateAppParam param, Map<String, String> appMap, AppReq appReq) {
        if (appMap == null) {
            appMap = new HashMap<>();
        }
        // Remembers whether the caller named any apps, so an empty map after filtering can be told
        // apart from an originally empty request for everything.
        boolean isRequestOneApp = (appMap.size() > 0);
        if (!appMap.isEmpty()) {
            filterRecentlyUpdatedApps(param, appMap);
        }
        // 如果过滤前有appId，且全部被过滤掉了，则无需发送请求
        if (isRequestOneApp && appMap.isEmpty()) {
            return false;
        }

        //从本地注册表中获取appId和最高版本之间的映射
        Map<String, String> appVers = AppInfoStorage.getInstance().getAllHighestAppVersion();
        if (null != appVers && !appVers.isEmpty() ) {
            for(Map.Entry<String, String> verEntry : appVers.entrySet()) {
                if (TextUtils.isEmpty(verEntry.getValue()) || TextUtils.isEmpty(verEntry.getKey())) {
                    continue;
                }
                String appId = verEntry.getKey();
                String highestVer = verEntry.getValue();
                //该标志置为true，那么忽略applist，把所有的在线资源包都查一下
                if (appReq.isRequestAll()) {
                    appMap.put(appId, highestVer);
                } else {
                    //该标志为false，只查询applist中的应用
                    if (appMap.containsKey(appId)) {
                        appMap.put(appId, highestVer);
                    }
                }
            }
        }

        appReq.setForceVersion(param.getForceVersion());
        appReq.setExperienceRequired(param.getExperienceRequired());
        // The request holds this same map object that updateApp owns, so the filtering and merging
        // above are visible there too.
        appReq.setRequestAppIds(appMap);
        return true;
    }

    /**
     * 发起资源更新请求
     *
     * @param param    更新资源请求参数
     * @param callback 回调
     */
    final void updateApp(UpdateAppParam param, UpdateAppCallback callback) {
        long timeStart = SystemClock.elapsedRealtime();
        Map<String, String> appMap = new HashMap<>();

        // With no version given, the main package uses the configured wallet version; entries from
        // getRequestApps are added afterwards and replace it if they share its id.
        Pair<String, String> requestMainPackage = param.getRequestMainPackage();
        if (requestMainPackage != null && requestMainPackage.first != null) {
            String ver;
            //未指定版本时，由MRResourceBizProxy提供钱包配置版本
            if (null == requestMainPackage.second) {
                ver = RVProxy.get(MRResourceBizProxy.class).getWalletConfigVersion(requestMainPackage.first);
            } else {
                ver = requestMainPackage.second;
            }
            appMap.put(requestMainPackage.first, ver);
        }

        Map<String, String> param1 = param.getRequestApps();
        if (null != param1) {
            appMap.putAll(param1);
        }

        //打包请求
        RVTraceUtils.traceBeginSection("NXAppUpdater_makeReq");
        // appMap is passed by reference and comes back filtered and merged; the update-time
        // refresh below uses its final keys.
        AppReq req = makeAppReq(param, appMap);
        RVTraceUtils.traceEndSection("NXAppUpdater_makeReq");

        //是否被服务端限流
        boolean isLimiting = false;
        if (null != req) {
            try {
                // Returns the response directly, so this call blocks until the server answers or
                // an UpdateAppException is thrown.
                AppRes res = AppInfoRequester.request(req);
                long timeEnd = SystemClock.elapsedRealtime();
                RVLogger.d(TAG, "updateApp total getResult cost: " + (timeEnd - timeStart));
                // The success prepare state is sent only when a callback was supplied; a null
                // res.data is passed on as is and turns into empty braces in the status message.
                if (null != callback) {
                    notifySuccessStatus(res.data, param.getRequestApps());
                    callback.onSuccess(res.data);
                }

                // 刷新请求的appId和服务端返回的appId的更新时间
                Set<String> idList = new HashSet<>(appMap.keySet());
                if (null != res.data) {
                    for (AppModel temp : res.data) {
                        idList.add(temp.getAppId());
                    }
                }
                // discardData maps an app id to the versions to delete from local storage.
                if (null != res.discardData) {
                    //删除服务端废弃的包
                    for (Map.Entry<String, List<String>> entry : res.discardData.entrySet()) {
                        for (String ver : entry.getValue()) {
                            RVLogger.d(TAG, "updateApp discard " + entry.getKey() + " " + ver);
                            AppInfoStorage.getInstance().deleteAppInfo(entry.getKey(), ver);
                        }
                    }
                }

                for (String id : idList) {
                    appInfoManager.refreshUpdateTime(id, System.currentTimeMillis());
                }
            } catch (UpdateAppException e) {
                if (null != callback) {
                    notifyFailedStatus(param.getRequestApps());
                    callback.onError(e);
                }
                // Only code "2" counts as server-side limiting and stores the shared flag as true
                // below; every other outcome stores false.
                isLimiting = TextUtils.equals(e.getCode(), "2");
                RVLogger.e(TAG, "updateApp error code: " + e.getCode() + ", message: " + e.getMessage() + " cause: " + e.getCause());
            }
        } else {
            RVLogger.w(TAG, "too frequent request, not send");
            if (null != callback) {
                // Uses the same code "2" as server limiting, but isLimiting stays false on this
                // path, so the shared flag is cleared.
                callback.onError(new UpdateAppException("2", "too frequent request"));
            }
        }

        //设置是否被限时更新标志
        if (isLimiting) {
            MRResourceSharedPref.setBoolean("NX_KEY_APP_UPDATE_LIMITING", true);
        } else {
            MRResourceSharedPref.setBoolean("NX_KEY_APP_UPDATE_LIMITING", false);
        }
    }

    /**
     * 更新插件
     *
     * @param pluginIds 插件ID列表
     * @param callback  插件更新回调
     */
    @SuppressWarnings("WeakerAccess")
    static void updatePlugins(List<String> pluginIds, UpdateAppPluginsCallback callback) {
        // Synchronous; results and UpdateAppException failures go only to the callback, and with a
        // null callback both are dropped.
        try {
            LegacyValidPluginInfoRes validPlugins = AppInfoRequester.requestPlugins(pluginIds);
            if (callback != null) {
                callback.onSuccess(validPlugins.validPluginInfos);
            }
        } catch (UpdateAppException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Sends a failure prepare state tagged with the first id the request map's iterator yields,
     * wrapped in an AppModel that carries only that id; with no requested apps the model is null.
     */
    private static void notifyFailedStatus(Map<String, String> requestApps) {
        // 取第一个appId通知请求失败
        AppModel appModel = null;
        if (requestApps != null) {
            Set<String> appIds = requestApps.keySet();
            if (appIds != null) {
                Iterator<String> it = appIds.iterator();
                if (it.hasNext()) {
                    String firstAppId = it.next();
                    appModel = new AppModel();
                    AppInfoModel appInfo = new AppInfoModel();
                    appInfo.setAppId(firstAppId);
                    appModel.setAppInfoModel(appInfo);
                }
            }
        }
        PrepareStatus status = new PrepareStatus(1, "3");
        status.msg = "^step=fail^err=[-1]^";
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, status);
    }

    private static void notifySuccessStatus(List<AppModel> data, Map<String, String> requestApps) {
        PrepareStatus status = new PrepareStatus(1, "3");
        status.msg = buildStatusMessage(data, requestApps);
        AppModel appModel = null;
        // The returned app is attached only when exactly one came back; otherwise the model is
        // null and only the message lists the apps.
        if (data != null && data.size() == 1) {
            appModel = data.get(0);
        }
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, status);
    }

    /**
     * Example: data [A 1.0, B 2.0] with requests {A:1.0} gives ^step=success^data={"A":"1.0"
     * "B":"2.0"}^list={"A":"1.0"}. Pairs are separated by spaces, the trailing space is trimmed,
     * and null inputs leave empty braces.
     */
    private static String buildStatusMessage(List<AppModel> data, Map<String, String> requestApps) {
        String s = "";
        StringBuilder appsJson = new StringBuilder();
        if (data != null) {
            for (AppModel appModel : data) {
                appsJson.append("\"").append(appModel.getAppId()).append("\":\"").append(appModel.getAppVersion()).append("\" ");
            }
            s = appsJson.toString();
            if (!TextUtils.isEmpty(s)) {
                try {
                    if (' ' == s.charAt(s.length() - 1)) {
                        s = s.substring(0, s.length() - 1);
                    }
                } catch (Exception e) {
                    // no-op, means error while removing last space.
                }
            }
        }
        appsJson = new StringBuilder();
        String reqs = "";
        if (requestApps != null) {
            for (Map.Entry<String, String> entry : requestApps.entrySet()) {
                appsJson.append("\"").append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\" ");
            }
            reqs = appsJson.toString();
            if (!TextUtils.isEmpty(reqs)) {
                try {
                    if (' ' == reqs.charAt(reqs.length() - 1)) {
                        reqs = reqs.substring(0, reqs.length() - 1);
                    }
                } catch (Exception e) {
                    // no-op, means error while removing last space.
                }
            }
        }
        return "^step=success^data={" + s + "}^list={" + reqs + "}";
    }

}
