/*
 * Tracks, per activity class name, which app an activity serves, and schedules that app's exit
 * after the activity's task goes to the background. saveKeepAliveInfo records or rebinds an entry
 * in the shared static map. startKeepAliveAppInfo moves the task back and posts a delayed destroy
 * runnable on a main-looper handler. cancelDestroyAfterKeepAlive removes that runnable when the
 * app comes back, and checkDestroyAliveApp removes it and destroys at once. moveTaskToFront reuses
 * a live entry or starts the activity with a marker extra. Map entries are removed only in destroy
 * and on an appId mismatch in startKeepAliveAppInfo.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 保活工具类
 */
public class FragmentKeepAliveUtils {
    private static final String TAG = "MrAriverInt:SingleKeepAliveUtils";
    /**
     * Boolean extra that moveTaskToFront sets to true on each intent it launches.
     */
    public static final String MR_SINGLE_KEEP_ALIVE_KEY = "mr_single_keep_alive";

    /** app保活到一定时长后删除 */
    private static Handler appInsideHandler;

    /** key为activityName,值为该activity的保活信息 */
    static Map<String, FragmentKeepAliveInfo> sKeepAliveInfo = new ConcurrentHashMap<String,
            FragmentKeepAliveInfo>();

    static {
        // Bound to the main looper, so delayed destroy tasks and the posted cancel and check
        // runnables all run on the UI thread, in post order relative to each other.
        appInsideHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 用户退出 App 时候，启动保活任务，应用保存到一定时长后即销毁，不再走销毁流程
     *
     * @param app
     * @param act
     * @return
     */
    public static boolean startKeepAliveAppInfo(App app, Activity act) {
        // Returns false without scheduling anything when the app or its id is missing.
        if (app == null || app.getAppId() == null) {
            RVLogger.w(TAG, "appId is null");
            return false;
        }
        // Only activities wrapped in KeepAliveActivityProxy qualify, and the lookup key is the
        // class name of the real activity behind the proxy, not of the proxy itself.
        boolean isKeepAliveActivity = act instanceof KeepAliveActivityProxy;
        if (!isKeepAliveActivity) {
            RVLogger.w(TAG, "appId is null");
            return false;
        }
        if (isKeepAliveActivity) {
            act = ((KeepAliveActivityProxy) act).getRealActivity();
        }
        RVLogger.w(TAG, "startKeepAlive: act = " + act);
        if (act == null) {
            return false;
        }
        String activityName = act.getClass().getName();
        FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(activityName);
        RVLogger.w(TAG, "startKeepAlive: keepAliveInfo = " + keepAliveInfo);
        if (keepAliveInfo == null) {
            return false;
        }
        // appId 不匹配
        if (!TextUtils.equals(keepAliveInfo.appId, app.getAppId())) {
            sKeepAliveInfo.remove(activityName);
            return false;
        }
        // The task is moved back only if the real activity implements FragmentKeepAliveBase, but
        // the destroy timer is scheduled either way.
        moveTaskToBack(act);

        //start task
        RVLogger.d(TAG, "setKeepAliveAppInfo,appId = " + app.getAppId());
        // Stored on the info so later cancel or check calls can remove this exact callback from
        // the handler.
        keepAliveInfo.task = new Runnable() {

            @Override
            public void run() {
                RVLogger.d(TAG, "destroy,runnable = " + this);
                destroy(keepAliveInfo);
            }
        };
        RVLogger.d(TAG, "setKeepAliveAppInfo,task = " + keepAliveInfo.task);
        // Default delay is 60000 ms, and the config value mriver_keep_alive_time overrides it; for
        // example "120000" keeps the app alive for two minutes before destroy runs.
        long delayTime = 60 * 1000L;
        String db_value = RVProxy.get(RVConfigService.class).getConfig("mriver_keep_alive_time", "60000");
        if (db_value != null) {
            delayTime = Long.parseLong(db_value);
        } else {
            RVLogger.w(TAG, "APP_INSIDE_KEEP_ALIVE_TIMES is null");
        }
        appInsideHandler.postDelayed(keepAliveInfo.task, delayTime);
        return true;
    }

    /**
     * 将当前的 Task 转到后台
     *
     * @param act
     */
    private static void moveTaskToBack(Activity act) {
        // Activities not implementing FragmentKeepAliveBase are left where they are.
        if (act instanceof FragmentKeepAliveBase) {
            FragmentKeepAliveBase fragmentKeepAliveBase = (FragmentKeepAliveBase) act;
            fragmentKeepAliveBase.moveBackForKeepAlive();
        }
    }

    /**
     * 应用保活销毁
     *
     * @param keepAliveInfo
     */
    public static void destroy(FragmentKeepAliveInfo keepAliveInfo) {
        if (sKeepAliveInfo == null) {
            RVLogger.w(TAG, "destroy,sKeepAliveInfo is null");
            return;
        }
        Collection keys = sKeepAliveInfo.keySet();
        // When the app found by id has a context that is not a BaseAppContext, the lookup falls
        // back to findTopAppById for the same id.
        App app = RVProxy.get(AppManager.class).findAppByAppId(keepAliveInfo.appId);
        RVLogger.d(TAG, "destroy,app = " + app);
        if (app != null && !(app.getAppContext() instanceof BaseAppContext)) {
            app = RVProxy.get(AppManager.class).findTopAppById(keepAliveInfo.appId);
        }
        // If no app is found for the id, nothing is exited or removed, so the entry stays in the
        // map.
        if (app != null) {
            app.exit();
            if (keys == null) {
                return;
            }
            String keyName = null;
            Iterator iterator = keys.iterator();
            // Finds the key by reference identity with the given info, so an info that was
            // replaced or already removed matches nothing.
            for (; iterator.hasNext(); ) {
                String activityClassName = (String) iterator.next();
                FragmentKeepAliveInfo curKeepAliveInfo = sKeepAliveInfo.get(activityClassName);
                if (curKeepAliveInfo == keepAliveInfo) {
                    keyName = activityClassName;
                    break;
                }
            }
            if (keyName != null) {
                // Once the entry is removed, moveTaskToFront can no longer get this helper, and
                // the helper then runs its common destroy.
                FragmentKeepAliveInfo fragmentKeepAliveInfo = sKeepAliveInfo.remove(keyName);
                if (fragmentKeepAliveInfo != null && fragmentKeepAliveInfo.activityHelper != null) {
                    fragmentKeepAliveInfo.activityHelper.doCommonDestroy();
                }
            }
        }
    }

    /**
     * 保存当前 App 已启动的 Activity
     *
     * @param act
     * @param activityHelper
     */
    public static void saveKeepAliveInfo(FragmentKeepAliveBase act, KeepAliveActivityProxy activityHelper) {
        // Without a helper bound to an app, nothing is recorded.
        if (activityHelper == null || activityHelper.getApp() == null) {
            return;
        }
        App app = activityHelper.getApp();
        String activityName = act.getClass().getName();

        // An existing entry for the same activity class is reused and rebound to the current app
        // and helper, and its task field is kept.
        FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(activityName);
        if (keepAliveInfo == null) {
            keepAliveInfo = new FragmentKeepAliveInfo();
            keepAliveInfo.activityName = activityName;
        }
        keepAliveInfo.appId = app.getAppId();
        keepAliveInfo.activityHelper = activityHelper;
        RVLogger.w(TAG, "saveKeepAliveInfo: keepAliveInfo = " + keepAliveInfo);
        sKeepAliveInfo.put(keepAliveInfo.activityName, keepAliveInfo);
    }

    /**
     * 取消保活销毁任务
     *
     * @param app
     */
    public static void cancelDestroyAfterKeepAlive(final App app) {
        // Posted to the main handler so the lookup and removeCallbacks run on the same thread as
        // the destroy task; a task that has already run cannot be cancelled.
        appInsideHandler.post(new Runnable() {

            @Override
            public void run() {
                if (sKeepAliveInfo == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,sKeepAliveInfo is null");
                    return;
                }
                // The entry is found by the app's stack base activity class, so an app with no
                // resolvable base class keeps its pending destroy.
                Class baseFragmentClass = getAppBaseStackActivityClass(app);
                if (baseFragmentClass == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,app is null");
                    return;
                }
                FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(baseFragmentClass.getName());
                if (keepAliveInfo == null) {
                    return;
                }
                RVLogger.d(TAG, "cancelDestroyAfterKeepAlive,runnable:" + keepAliveInfo.task);
                removeDestoryTask(keepAliveInfo, baseFragmentClass);
            }
        });
    }

    /**
     * 取消销毁任务
     *
     * @param keepAliveInfo
     */
    private static void removeDestoryTask(FragmentKeepAliveInfo keepAliveInfo, Class baseFragmentClass) {
        if (keepAliveInfo.task != null) {
            // Only the pending callback is removed; the task field stays set on the info.
            appInsideHandler.removeCallbacks(keepAliveInfo.task);
        }
    }

    /**
     * 获取当前 app 的入口 activity
     *
     * @param app
     * @return
     */
    public static Class getAppBaseStackActivityClass(App app) {
        if (app == null) {
            return null;
        }
        Class clazz = null;
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            // Prefers the class cached on the app context. Otherwise it resolves the
            // stackBaseActClazz start parameter by reflection and caches it back, so later calls
            // skip Class.forName. A missing or unloadable name leaves the result null.
            clazz = appContext.getStackBaseActivity();
            if (clazz == null && app.getStartParams() != null) {
                try {
                    final String clazzName = app.getStartParams().getString("stackBaseActClazz");
                    if (!TextUtils.isEmpty(clazzName)) {
                        clazz = Class.forName(clazzName);
                        app.getAppContext().setStackBaseActivity(clazz);
                    }
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
            RVLogger.w(TAG, "getAppBaseStackActivityClass: clazz = " + (clazz == null ? "" : clazz.getName()));
        }
        return clazz;
    }

    /**
     * If the page's helper is alive or still holds a real activity, nothing is started and the
     * result depends on the multiTask flag. Otherwise the helper is marked alive, openPage is
     * launched with params plus the keep-alive extra, and true is returned. Any exception, such as
     * an unknown class name, gives false.
     */
    public static boolean moveTaskToFront(Context context, String openPage, Bundle params) {
        // 恢复active状态
        try {
            KeepAliveActivityProxy helper = getKeepAliveActivityHelper(openPage);
            if (helper != null) {
                if (helper.isAlive() || helper.getRealActivity() != null) {
                    RVLogger.d(TAG, "moveTaskToFront: isAlive");
                    StartClientBundle start = (StartClientBundle) BundleUtils.getParcelable(params,
                            "ariverStartBundle");
                    // Having no start bundle returns true, while multiTask "YES" (compared
                    // ignoring case) returns false.
                    return start == null || !"yes".equalsIgnoreCase(BundleUtils.getString(start.startParams,
                            "multiTask"));
                }
                RVLogger.d(TAG, "moveTaskToFront: setAlive");
                helper.setAlive();
            }
            Intent intent = new Intent(context, Class.forName(openPage));
            if (params != null) {
                intent.putExtras(params);
            }
            intent.putExtra(FragmentKeepAliveUtils.MR_SINGLE_KEEP_ALIVE_KEY, true);
            // A non-activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            RVLogger.d(TAG, "moveTaskToFront: " + openPage);
        } catch (Throwable error) {
            return false;
        }
        return true;
    }

    /**
     * 获取 activity 内部代理管理类
     *
     * @param activityName
     * @return
     */
    public static KeepAliveActivityProxy getKeepAliveActivityHelper(String activityName) {
        // activityName is the class-name key that saveKeepAliveInfo uses; unknown names return
        // null.
        FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(activityName);
        if (keepAliveInfo == null) {
            return null;
        }
        return keepAliveInfo.activityHelper;
    }

    /**
     * Destroys the entry matching both the app id and its stack base activity class, after
     * removing its pending delayed destroy. Validation runs on the caller's thread, while the
     * search and destroy run on the main handler.
     */
    public static void checkDestroyAliveApp(final App app) {
        if (app == null) {
            return;
        }
        final String appId = app.getAppId();
        if (TextUtils.isEmpty(appId) || app.getAppContext() == null) {
            return;
        }
        final Class stackBaseActivity = getAppBaseStackActivityClass(app);
        if (stackBaseActivity == null) {
            return;
        }
        appInsideHandler.post(new Runnable() {

            @Override
            public void run() {
                RVLogger.d(TAG, "destroy,app = " + appId);
                FragmentKeepAliveInfo aliveInfo = null;
                Iterator it = sKeepAliveInfo.values().iterator();
                while (it.hasNext()) {
                    FragmentKeepAliveInfo info = (FragmentKeepAliveInfo) it.next();
                    // Both appId and class name must match, so an entry rebound to another app is
                    // not destroyed here.
                    if (info != null && TextUtils.equals(info.appId, appId)
                            && TextUtils.equals(info.activityName, stackBaseActivity.getName())) {
                        aliveInfo = info;
                        break;
                    }
                }
                if (aliveInfo != null) {
                    removeDestoryTask(aliveInfo, stackBaseActivity);
                    destroy(aliveInfo);
                }
            }
        });
    }
}
