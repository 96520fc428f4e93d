/*
 * Keeps mini-program task stacks alive in the background, using the five activity classes in
 * KEEPALIVE_ACTIVITY_LIST as task roots. moveToBackground records a KeepAliveInfo in the static
 * map sKeepAliveInfo, keyed by the stack's base activity class. It then pushes the current task
 * back through moveTaskToBack and schedules destroy on a main-looper handler after a configurable
 * delay. cancelDestroyAfterKeepAlive and checkDestroyAliveApp remove that scheduled task, and the
 * second one also destroys the app at once. Task switches go through moveTaskToFrontImpl on the
 * main thread, which either starts an intent aimed at the task's base or top activity, or asks
 * ActivityManager to move the task by id. fromBaseActivity, captured by checkBaseMainActivity,
 * chooses where the user lands when a mini-program goes to the background.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.integration.MriverActivityBase;
import com.mpaas.mriver.integration.MriverResourceIds;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多Activity实例的实现类
 */
public class MRActivityKeepAlive extends MRAbsKeepAlive {
    private static final String TAG = "MrAriverInt:MRMultiKeepAliveUtil";
    
    /**
     * 空页进来的 Activity 名字
     */
    private String fromBaseActivity;
    /**
     * Main-looper handler on which the delayed destroy runnables are posted, cancelled and
     * checked; removeCallbacks only finds a runnable posted on this same handler.
     */
    private static Handler appInsideHandler;
    /**
     * Base activity classes of keep-alive task stacks; the private moveTaskToFront skips tasks
     * rooted in any of these when it picks a task to return to.
     */
    protected static final Class[] KEEPALIVE_ACTIVITY_LIST = {
            MriverActivityBase.SingletonActivity1.class, MriverActivityBase.SingletonActivity2.class, MriverActivityBase.SingletonActivity3.class, MriverActivityBase.SingletonActivity4.class, MriverActivityBase.SingletonActivity5.class
    };

    /**
     * Time in milliseconds of the last moveTaskToBack call; a call within 1000 ms of it only logs
     * a warning.
     */
    private static long lastMoveBack = 0;

    /**
     * Maps a stack's base activity class to its pending keep-alive record, so there is at most one
     * record per class; a concurrent map because moveToBackground writes it from the caller's
     * thread while the handler runnables read and remove entries.
     */
    private static final Map<Class, KeepAliveInfo> sKeepAliveInfo;

    //多空页的时候清除一个小程序
    static final String CLEAR_TOP_APP_WHEN_RESTART = "CLEAR_TOP_APP_WHEN_RESTART";
    //是否小窗口唤醒小程序，是的话就需要更换成topActivity
    static final String IS_LITE_MOVE_TASK = "IS_LITE_MOVE_TASK";

    static {
        sKeepAliveInfo = new ConcurrentHashMap<Class, KeepAliveInfo>(5);
        appInsideHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void checkBaseMainActivity() {
        // Stores the class name from getTopTaskBaseActivity(null); the next moveTaskToBack uses it
        // once as the return target and then clears it.
        fromBaseActivity = getTopTaskBaseActivity(null);
    }

    /**
     * 获取保活栈的入口activity类
     * @param app  当前的app
     * @param isCurrentApp 是否是当前的app
     * @return 保活栈的入口class
     */
    @Override
    public Class getAppBaseStackActivityClass(App app, boolean isCurrentApp) {
        // Only the current app refreshes the recorded return target; for other apps the earlier
        // value stays.
        if(isCurrentApp){
            checkBaseMainActivity();
        }
        return super.getAppBaseStackActivityClass(app, isCurrentApp);
    }

    @Override
    public Class[] getKeepAliveActivityList() {
        return KEEPALIVE_ACTIVITY_LIST;
    }

    /**
     * 将小程序的Activity切换到后台
     * @param activity 当前的Activity
     */
    public void moveTaskToBack(final Activity activity) {
        long currentTime = System.currentTimeMillis();
        // A call that comes too soon is still carried out; the timestamp is updated either way.
        if (currentTime - lastMoveBack < 1000) {
            RVLogger.w(TAG, "moveTaskToBack too close.");
        }
        lastMoveBack = currentTime;
        
        final Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks lists tasks most recent first, so moveFromTaskToFront treats index 1 as
        // the task directly behind the current one.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // With a recorded target, that task is surfaced and the target is cleared whatever the
        // outcome. If the target is not found, the home screen is started and this activity's task
        // is not pushed back.
        if (!TextUtils.isEmpty(fromBaseActivity)) {
            boolean moved = moveFromTaskToFront(activity, true, activityManager, tasks, true);
            fromBaseActivity = null;
            RVLogger.d(TAG, "moveFromTaskToFront " + moved);
            if (!moved) {
                startLauncher(activity);
                return;
            }
        } else {
            // With no recorded target, another task of this package, or else the home screen, is
            // surfaced.
            moveTaskToFront(activity, activityManager, tasks);
            RVLogger.d(TAG, "startLauncher fromBaseActivity = " + fromBaseActivity);
        }
        
        // Posted to the main looper after any front-move runnable that moveTaskToFront queued
        // earlier on the same looper, so the other task is started before this one goes back; a
        // finishing activity is left alone.
        new Handler(applicationContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!activity.isFinishing()) {
                        activity.moveTaskToBack(true);
                    }
                    RVLogger.d(TAG, "do moveTaskToBack");
                } catch (Throwable t) {
                    RVLogger.e(TAG, Log.getStackTraceString(t));
                }
            }
        });
    }

    /**
     * 将指定Activity所在的任务栈切换到前台
     * @param context      当前的运行Context
     * @param activity     当前的Activity
     * @param bundle       Bundle打包数据
     * @return 是否切换成功
     */
    @Override
    public boolean moveTaskToFront(Context context, Activity activity, Bundle bundle) {
        // Only the context's ActivityManager is used; the first task whose base activity class
        // name equals the given activity's class is scheduled with enter and fromForeground true
        // and isLite false. The method returns true once that is posted, not once the task has
        // moved, and false when no task matches or the list is null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (TextUtils.equals(task.baseActivity.getClassName(), activity.getClass().getName())) {
                    moveTaskToFront(am, activity, task, true, true, bundle,false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the task list from its end toward index 0, so older tasks are tried first, and takes
     * the first task of this package whose base is not a keep-alive class. That task is moved with
     * enter=false (the back-slide animation) and isLite=true, so the intent targets its top
     * activity. Example: tasks [SingletonActivity2, host main activity] → i=1 matches → the host
     * task moves. With fewer than two tasks, or no match, the home screen is started.
     */
    private void moveTaskToFront(Activity activity, ActivityManager activityManager, List<ActivityManager.RunningTaskInfo> tasks) {
        if (tasks != null && tasks.size() > 1) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                ActivityManager.RunningTaskInfo lastTask = tasks.get(i);
                if (TextUtils.equals(lastTask.baseActivity.getPackageName(), activity.getPackageName())) {
                    boolean find = false;
                    for (Class keepAliveActivityClass : KEEPALIVE_ACTIVITY_LIST) {
                        if (TextUtils.equals(keepAliveActivityClass.getName(), lastTask.baseActivity.getClassName())) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        moveTaskToFront(activityManager, activity, lastTask, false, true, null,true);
                        return;
                    }
                }
            }
        }
        startLauncher(activity);
    }

    /**
     * Starts the home screen. The activity starts it when one is given; otherwise the application
     * context does, and that path needs FLAG_ACTIVITY_NEW_TASK.
     */
    private static void startLauncher(Object moveBackObject) {    	
        Intent launchHome = new Intent();
        launchHome.setAction(Intent.ACTION_MAIN);
        launchHome.addCategory(Intent.CATEGORY_HOME);
        launchHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (moveBackObject instanceof Activity) {
            ((Activity) moveBackObject).startActivity(launchHome);
        } else {
            Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            applicationContext.startActivity(launchHome);
        }
    }

    /**
     * Finds the task whose base class name equals fromBaseActivity, which must be non-null. With
     * provider=false only index 1 is checked and moved. With provider=true a match at index 1
     * returns true without a move, and otherwise the whole list, index 0 included, is searched.
     * context must be an Activity because it is cast.
     */
    private boolean moveFromTaskToFront(Object context, boolean provider, ActivityManager activityManager, List<ActivityManager.RunningTaskInfo> tasks, boolean isLite) {
        if (!provider) {
            if (tasks.size() > 1) {
                if (fromBaseActivity.equals(tasks.get(1).baseActivity.getClassName())) {
                    moveTaskToFront(activityManager, (Activity) context, tasks.get(1), false, true, null,isLite);
                    RVLogger.d(TAG, "moveFromTaskToFront not force fromBaseActivity = " + fromBaseActivity);
                    return true;
                }
            }
        } else {
            if (tasks.size() > 1) {
                // A match directly behind the current task needs no move, because the caller's
                // later moveTaskToBack exposes it.
                if (fromBaseActivity.equals(tasks.get(1).baseActivity.getClassName())) {
                    return true;
                }
            }
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (fromBaseActivity.equals(task.baseActivity.getClassName())) {
                    moveTaskToFront(activityManager, (Activity) context, task, false, true, null,isLite);
                    RVLogger.d(TAG, "moveFromTaskToFront force fromBaseActivity = " + fromBaseActivity);
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void moveTaskToFront(final ActivityManager activityManager, final Activity activity,
                                final ActivityManager.RunningTaskInfo runningTaskInfo, final boolean enter, final boolean fromForeground, final Bundle params,final boolean isLte) {
        // Without task info nothing is scheduled; callers such as the public moveTaskToFront still
        // report success.
        if (runningTaskInfo == null) {
            return;
        }
        final Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // The move runs later on the main thread and its exceptions are only logged, so callers
        // get no failure signal.
        new Handler(applicationContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    moveTaskToFrontImpl(activityManager, activity, runningTaskInfo, enter, fromForeground, params,isLte);
                } catch (Throwable t) {
                    RVLogger.e(TAG, Log.getStackTraceString(t));
                }
            }
        });
    }
    
    /**
     * Forwards to the static overload with animations enabled.
     */
    void moveTaskToFrontImpl(ActivityManager activityManager, Activity activity,
            ActivityManager.RunningTaskInfo runningTaskInfo, boolean enter,
            boolean fromForeground, Bundle params,boolean isLite) {
        moveTaskToFrontImpl(activityManager, activity, runningTaskInfo, enter, fromForeground, params,isLite, false);
    }

    @SuppressWarnings("deprecation")
    public static void moveTaskToFrontImpl(ActivityManager activityManager, Activity activity,
                                     ActivityManager.RunningTaskInfo runningTaskInfo, boolean enter,
                                     boolean fromForeground, Bundle params,boolean isLite, boolean noAnimation) {
        RVLogger.d(TAG, "moveTaskToFront from activity " + activity + " to runningTaskInfo.baseActivity " + runningTaskInfo.baseActivity + " enter " + enter + " fromForeground " + fromForeground + " params " + params);
        // An intent is used when both the activity and the task's base are known; otherwise the
        // task is moved by id through ActivityManager.
        if (activity != null && runningTaskInfo.baseActivity != null) {
            Intent intent = new Intent();
            // isLite resumes the task at its current top activity; otherwise the intent targets
            // the base activity.
            if(isLite){
            	intent.setComponent(runningTaskInfo.topActivity);
            }else{
            	intent.setComponent(runningTaskInfo.baseActivity);
            }

            // NEW_TASK is needed because the intent is started from the application context;
            // SINGLE_TOP reuses the target if it is already on top. The extra marks the launch as
            // a keep-alive move to front.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("mr_keepalive_move_front", true);
            // CLEAR_TOP_APP_WHEN_RESTART="true" overrides the lite target back to the base
            // activity and adds CLEAR_TOP so activities above the base are finished. Example:
            // isLite=true with that flag → component = baseActivity.
            if (params != null && "true".equalsIgnoreCase(params.getString(CLEAR_TOP_APP_WHEN_RESTART))) {
                intent.setComponent(runningTaskInfo.baseActivity);
                RVLogger.d(TAG, "DO CLEAR_TOP_APP_WHEN_RESTART case 1");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (params != null) {
                // Every entry of params is also copied into the intent extras.
                intent.putExtras(params);
            }
            
            if(isLite){
            	intent.putExtra(IS_LITE_MOVE_TASK, true);  
            	RVLogger.d(TAG, "DO ADD_IS_LITE_MOVE_TASK");
            }

            // enter uses slide-in-right/out-left, or the no-anim resources when noAnimation is
            // set; leaving uses slide-in-left/out-right whatever noAnimation is. The options
            // bundle is passed only on API 16+ without noAnimation, and the source activity's
            // transition is overridden too, with failures logged.
            if (fromForeground) {
                int swipe_in;
                int swipe_out;
                if (enter) {
                    swipe_in = noAnimation ? MriverResourceIds.anim.mriver_slide_in_no_anim : MriverResourceIds.anim.mriver_slide_in_right;
                    swipe_out = noAnimation ? MriverResourceIds.anim.mriver_slide_out_no_anim : MriverResourceIds.anim.mriver_slide_out_left;
                } else {
                    swipe_in = MriverResourceIds.anim.mriver_slide_in_left;
                    swipe_out = MriverResourceIds.anim.mriver_slide_out_right;
                }
                Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !noAnimation) {
                    applicationContext.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, swipe_in, swipe_out).toBundle());
                } else {
                    applicationContext.startActivity(intent);
                }
                try {
                    activity.overridePendingTransition(swipe_in, swipe_out);
                } catch (Throwable t) {
                    RVLogger.e(TAG, Log.getStackTraceString(t));
                }
            } else {
                // A background start uses no custom animation.
                RVProxy.get(RVEnvironmentService.class).getApplicationContext().startActivity(intent);
            }
        } else if (activityManager != null) {
            // With the clear flag, the framework's current top application is destroyed before the
            // task is raised.
            if (params != null && "true".equalsIgnoreCase(params.getString(CLEAR_TOP_APP_WHEN_RESTART))) {
                RVLogger.d(TAG, "DO CLEAR_TOP_APP_WHEN_RESTART case 2");
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication()
                        .destroy(new Bundle());
            }
            // params is passed as the options bundle only on API 16 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION, params);
            } else {
                activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
    }

    /**
     * 处理小程序退出到后台保活的情况
     * @param app                当前退出的小程序
     * @param activity           退出小程序的Activity
     * @return 是否执行成功
     */
    @Override
    public boolean moveToBackground(final App app, final Activity activity) {
        if (app != null && app.getAppId() != null) {
            // The class is looked up with isCurrentApp=false, so the recorded return target is not
            // refreshed here.
            Class baseClass = getAppBaseStackActivityClass(app, false);
            if(baseClass==null){
                RVLogger.w(TAG, "baseClass is null");
                return false;
            }
            // The task is pushed back before the record is stored and the destroy timer starts.
            MRKeepAlive.onMiniapp2Background(activity);
            moveTaskToBack(activity);
            final KeepAliveInfo keepAliveInfo = new KeepAliveInfo();
            keepAliveInfo.keepAliveAppId = app.getAppId();
            keepAliveInfo.stackBase = baseClass;
            RVLogger.d(TAG, "setKeepAliveAppInfo,appId = " + app.getAppId());
            keepAliveInfo.runnable = new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG, "destroy,runnable = " + this);
                    destroy(keepAliveInfo);
                }
            };
            // A record stored earlier under the same base class is replaced.
            sKeepAliveInfo.put(baseClass, keepAliveInfo);
            long delayTime;
            // The delay is read from config in milliseconds, "60000" by default, and a null value
            // falls back to 60 s. Example: "120000" → destroy after 2 minutes; a non-numeric value
            // makes parseLong throw.
            String destroyTime = RVProxy.get(RVConfigService.class).getConfig("mriver_keep_alive_time", "60000");
            if (destroyTime != null) {
                delayTime = Long.parseLong(destroyTime);
            } else {
                delayTime = 60 * 1000L;
                RVLogger.w(TAG, "APP_INSIDE_KEEP_ALIVE_TIMES is null");
            }
            appInsideHandler.postDelayed(keepAliveInfo.runnable, delayTime);
            return true;
        } else {
            RVLogger.w(TAG, "appId is null");
            return false;
        }
    }

    /**
     * 退出保活的小程序并移除其记录
     * @param keepAliveInfo 任务栈信息
     */
    public static void destroy(KeepAliveInfo keepAliveInfo) {
        if(sKeepAliveInfo == null){
            RVLogger.w(TAG, "destroy,sKeepAliveInfo is null");
            return;
        }
        Collection<Class> collections = sKeepAliveInfo.keySet();
        // If the app can no longer be found, the method returns before touching the map, so the
        // entry stays.
        final App app =RVProxy.get(AppManager.class).findAppByAppId(keepAliveInfo.keepAliveAppId);
        RVLogger.d(TAG, "destroy,app = " + app);
        if(app != null){
            app.exit();
        }else{
            return;
        }
        Class old = null;
        if (collections != null) {
            // The key is found by identity of the record, so a newer record stored under the same
            // class is not removed.
            for (Class key : collections) {
                if (sKeepAliveInfo.get(key) == keepAliveInfo) {
                    old = key;
                    break;
                }
            }
            if (old != null) {
                sKeepAliveInfo.remove(old);
            }
        }
    }

    /**
     * 取消销毁任务栈
     * @param app 当前的app
     */
    @Override
    public void cancelDestroyAfterKeepAlive(final App app) {
        // Runs on the same handler as the destroy runnables, so the cancel is ordered with them;
        // the record is found through the app's base stack class.
        appInsideHandler.post(new Runnable() {
            @Override
            public void run() {
                if(sKeepAliveInfo == null){
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,sKeepAliveInfo is null");
                    return;
                }
                Class appClass = getAppBaseStackActivityClass(app, false);
                if (appClass == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,app is null");
                    return;
                }
                KeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(appClass);
                if (keepAliveInfo == null) {
                    return;
                }
                RVLogger.d(TAG, "cancelDestroyAfterKeepAlive,runnable:" + keepAliveInfo.runnable);
                removeDestoryTask(keepAliveInfo,appClass);
            }
        });
    }

    private static void removeDestoryTask(KeepAliveInfo keepAliveInfo, Class appClass) {
        // Nothing is removed when the record has no runnable; the map entry is removed only when a
        // class is given.
        if (keepAliveInfo.runnable != null) {
            appInsideHandler.removeCallbacks(keepAliveInfo.runnable);
            if (appClass != null) {
                sKeepAliveInfo.remove(appClass);
            }
        }
    }

    /**
     * 检查需要后台销毁的任务栈
     * @param app 当前的app
     */
    @Override
    public void checkDestroyAliveApp(App app) {
        if (app == null) {
            return;
        }
        final String appId = app.getAppId();
        // A non-empty appId and an existing app context are required.
        if (!TextUtils.isEmpty(appId) && app.getAppContext() != null) {
            final Class stackBaseActivity = getAppBaseStackActivityClass(app, false);
            if(stackBaseActivity==null) {
                return;
            }
            appInsideHandler.post(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG, "destroy,app = " + appId);
                    KeepAliveInfo destroyInfo = null;
                    for (KeepAliveInfo info : sKeepAliveInfo.values()) {
                        // The record must match both the app id and, by identity, the same base
                        // class; it is then cancelled and destroyed at once instead of waiting for
                        // the timer.
                        if (info != null && TextUtils.equals(info.keepAliveAppId, appId) && info.stackBase == stackBaseActivity) {
                            destroyInfo = info;
                            break;
                        }
                    }
                    if (destroyInfo != null) {
                        removeDestoryTask(destroyInfo, stackBaseActivity);
                        destroy(destroyInfo);
                    }
                }
            });
        }
    }

    /**
     * 设置打开新任务时的Intent的Flag
     * @param startActivity 起始的Activity
     * @param startIntent   启动的Intent
     */
    @Override
    public void setIntentFlags(Context startActivity, Intent startIntent) {
        // MULTIPLE_TASK together with NEW_TASK makes each launch open a separate task instead of
        // reusing an existing one.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }
}
