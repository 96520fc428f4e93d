/*
 * Runs four reporting steps in a fixed order when the action queue invokes it: it stores the
 * NetCacheControl flag, configures app-list tracking, uploads the collected startup task timings,
 * and reports how the OAID was obtained. The net-cache step adds its own timing to TaskUbtList
 * before the startup-task step serializes that list, so that timing is part of the upload. The
 * config and OAID steps catch their own exceptions, so a failure in one of them does not stop the
 * steps after it.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.OaidManager;
import com.cytavel.deviceinfo.callback.OaidCallback;
import com.cytavel.hiubt.AppInfoTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.HashMap;
import java.util.List;

public class DeviceTraceDelayTask implements ActionQueueListener,Prioritized {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        runNetCacheTask(context);
        traceAllAppInfo(context);
        traceStartupTaskInfo();
        getOaidEventTrack(context);
    }

    private void runNetCacheTask(Context context) {
        long start = System.currentTimeMillis();
        updateNetCacheConfig(context);
        long end = System.currentTimeMillis() - start;
        TaskUbtList.getInstance().addTaskUbt("NetCacheTask", String.valueOf(end), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
    }

    /**
     * 更新网络缓存控制配置
     */
    private void updateNetCacheConfig(Context context) {
        try {
            // Defaults to true when the Platform module has no such key, and the value is written
            // to PreferenceHelper under the same key.
            boolean control = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("NetCacheControl", true);
            PreferenceHelper.getInstance(context).putBoolean("NetCacheControl", control);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void traceAllAppInfo(Context context) {
        try {
            AppInfoTracker.init(context);
            // appList_enable配置项，是否开启探测app列表
            Boolean enable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("appList_enable", false);
            AppInfoTracker.getInstance(context).setAppListEnable(enable);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录本次所有的启动子任务信息
     */
    private void traceStartupTaskInfo() {
        HashMap<String, String> statData = new HashMap<String, String>();
        // The snapshot holds every timing added before this call, including NetCacheTask from
        // earlier in this same run.
        List<TaskUbtBean> launchTaskInfo = TaskUbtList.getInstance().getTaskUbt();
        // 任务执行的耗时
        statData.put("launchTaskInfo", new Gson().toJson(launchTaskInfo));
        HuskyAPM.saveCustomLog("launch.task.info", statData);
    }

    private void getOaidEventTrack(Context context) {
        try {
            // This flag is sent in the report as from_cache.
            boolean fromClipboard = OaidManager.INSTANCE.getFromClipboard();
            String oaid = OaidManager.INSTANCE.getCachedResult().getOaid();

            // 上报oaid获取情况
            getOaidEventTrace(oaid, fromClipboard);

            // A fresh fetch is registered only when the cached OAID came from the clipboard. Its
            // callback compares the fetched value with the cached one and reports the result as a
            // separate event.
            if (fromClipboard) {
                OaidManager.INSTANCE.registerAndFetch(context, new OaidCallback() {
                    @Override
                    public void onGetOAID(String realOAID) {
                        UbtEvent event = new UbtEvent("triggerExpose_oaid_compare", "platform");

                        // 对比oaid与realOaid是否一致
                        checkWithOriginOaid(realOAID, oaid, event);

                        event.putParam("oaid", realOAID);
                        event.putParam("oaid_code", OaidManager.INSTANCE.getCachedResult().getCode());

                        UbtTracker.getInstance().track(event);
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the two strings match, and TextUtils.equals counts two nulls as a match.
     * Returns -1 when they differ and the cached oaid is null or empty. Returns 0 when they differ
     * and the cached one is non-empty, and in that case the cached value is attached as
     * originOaid. For example, real "B" and cached "A" gives 0.
     */
    private int checkWithOriginOaid(String realOaid, String oaid, UbtEvent event) {
        if (!TextUtils.equals(realOaid, oaid)) {
            if (TextUtils.isEmpty(oaid)) {
                // oaid本来就是空的，无法对比
                return -1;
            } else {
                // oaid不一致
                event.putParam("originOaid", oaid);
                return 0;
            }
        } else {
            // oaid一致
            return 1;
        }
    }

    private void getOaidEventTrace(String oaid, boolean fromClipboard) {
        // Success means a non-null, non-empty OAID, and the oaid param is added only in that case.
        boolean isSuccess = !TextUtils.isEmpty(oaid);
        UbtEvent event = new UbtEvent("triggerExpose_oaid", "platform");
        event.putParam("is_oaid_success", String.valueOf(isSuccess));
        event.putParam("from_cache", String.valueOf(fromClipboard));
        event.putParam("oaid_code", OaidManager.INSTANCE.getCachedResult().getCode());// 记录从缓存中得到的oaid错误码
        if (isSuccess) {
            event.putParam("oaid", oaid);
        }
        UbtTracker.getInstance().track(event);
    }

    @Override
    public int priority() {
        return 1;
    }
}
