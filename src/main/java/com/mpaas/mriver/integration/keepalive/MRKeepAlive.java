/*
 * Tracks resumed activities, each tagged with its task's base activity class name, so that when
 * the user leaves a keep-alive mini-app task for another task and later comes back, the mini-app
 * task is moved to the front again. The lifecycle callbacks that init registers fill a shared
 * static list in resume order, and checkStackChanged marks the top entry when it was reached from
 * a keep-alive task. A finishing pause, or a return from background, later turns that mark into a
 * call to MRKeepAliveUtil.moveTaskToFrontImpl. Nothing is registered when single-stack fragment
 * keep-alive is on.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MRKeepAlive {
    /**
     * Started minus stopped activities. 0 means the whole app is in the background, and a value of
     * 0 or 1 during a resume is treated as a return from background.
     */
    private static int sForegroundActivityCount;
    private static List< String > sUnVisibleActivityList;
    /**
     * Entries in resume order, newest last. ActivityItemInfo.equals matches by activity, so
     * indexOf and remove with a probe item find the entry of a given activity.
     */
    static private List<ActivityItemInfo> sActivityStack = new ArrayList<ActivityItemInfo>();
    /**
     * Return target set when a task-switched activity finishes. When its activity next resumes,
     * the task named in its mMiniAppStack is moved to the front.
     */
    private static ActivityItemInfo sNeedBack2MiniappItem;
    /**
     * Snapshot taken when the app goes to background from a keep-alive task and read by the next
     * start. It holds no activity, so it never equals a list entry.
     */
    private static ActivityItemInfo sForegroundBack2MiniappItem;
    /**
     * Set before the fragment mode check, so later init calls do nothing even when the first call
     * registered nothing.
     */
    private static boolean sHasInit = false;

    public static void init( Application application, List< String > unVisibleActivityList ) {
        if ( sHasInit ) {
            return;
        }
        sHasInit = true;
        if ( MRKeepAliveUtil.supportFragmentAlive() ) {
            return;
        }
        sUnVisibleActivityList = unVisibleActivityList;
        application.registerActivityLifecycleCallbacks( sKeepAliveLifeCycleListener );
    }

    /**
     * Besides registering, records the given activity at once as resumed. resumeInit true counts
     * it as started, matching the stop callback that will later decrement the count for it.
     */
    public static void init( Activity activity, boolean resumeInit, List< String > unVisibleActivityList ) {
        if ( sHasInit ) {
            return;
        }
        sHasInit = true;
        if ( MRKeepAliveUtil.supportFragmentAlive() ) {
            return;
        }
        sUnVisibleActivityList = unVisibleActivityList;
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks( sKeepAliveLifeCycleListener );
        if ( resumeInit ) {
            sForegroundActivityCount++;
        }
        onActivityResumedInner( activity );
    }

    private static void onActivityResumedInner( Activity activity ) {
        ActivityItemInfo itemInfo = new ActivityItemInfo();
        itemInfo.mCurActivity = new WeakReference<Activity>( activity );
        itemInfo.mStack = getStackBase( activity );
        // On a return from background the stored entry is reused so its switch fields survive,
        // because checkStackChanged returns early in that case. Otherwise a fresh entry replaces
        // the stored one and checkStackChanged recomputes them.
        if ( sForegroundActivityCount <= 1 ) { //只有从后台到前台的时候才需要check一次
            int index = sActivityStack.indexOf( itemInfo );
            if ( index >= 0 ) {
                itemInfo = sActivityStack.get( index );
            }
        }
        // Remove then add moves an existing entry to the end, or simply appends a new one.
        sActivityStack.remove( itemInfo );
        sActivityStack.add( itemInfo );
        if ( itemInfo.equals( sNeedBack2MiniappItem ) ) {
            moveBack2MiniappItem( activity, sNeedBack2MiniappItem, false );
        }
        // Pending targets are cleared on every resume, so each is tried at most once.
        sNeedBack2MiniappItem = null;
        sForegroundBack2MiniappItem = null;
        checkStackChanged();
    }

    /**
     * Looks up the running task whose base class name equals miniItem.mMiniAppStack; if the task
     * list can't be read or nothing matches, no task is moved.
     */
    private static void moveBack2MiniappItem( Activity activity, ActivityItemInfo miniItem,
                                              boolean checkSourceId ) {
        ActivityManager activityManager = ( ActivityManager ) RVProxy.get( RVEnvironmentService.class )
                .getApplicationContext().getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> runningTaskList = getRunningTasks( activityManager );
        ActivityManager.RunningTaskInfo taskInfo = null;
        if ( runningTaskList != null ) {
            for ( ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskList ) {
                if ( TextUtils.equals( runningTaskInfo.baseActivity.getClassName(), miniItem.mMiniAppStack ) ) {
                    taskInfo = runningTaskInfo;
                    break;
                }
            }
        }
        if ( taskInfo != null ) {
            MRKeepAliveUtil.moveTaskToFrontImpl( activityManager, activity, taskInfo, checkSourceId, true, null, false,
                    checkSourceId );
        }
    }

    /**
     * Any throwable from the system call becomes null, which each caller treats as no tasks.
     */
    private static List<ActivityManager.RunningTaskInfo> getRunningTasks( ActivityManager activityManager ) {
        try {
            return activityManager.getRunningTasks( 0x7FFFFFFF );
        } catch ( Throwable e ) {
            return null;
        }
    }

    /**
     * Only runs when more than one activity is started, i.e. a move inside the app. Example:
     * entries [A in task T, M in keep-alive task K, B in task T] give B mStackChanged true,
     * mMiniAppStack K and mStackPreItem A, the nearest earlier entry in B's task; with no such
     * entry it stays null.
     */
    private static void checkStackChanged() {
        if ( sForegroundActivityCount <= 1 ) {
            return;
        }
        int size = sActivityStack.size();
        if ( size <= 1 ) {
            return;
        }
        ActivityItemInfo curInfo = sActivityStack.get( size - 2 );
        ActivityItemInfo itemInfo = sActivityStack.get( size - 1 );
        if ( MRKeepAliveUtil.isKeepAliveStack( curInfo.mStack ) && ( !TextUtils.equals( curInfo.mStack, itemInfo.mStack ) ) ) {
            itemInfo.mStackChanged = true;
            itemInfo.mMiniAppStack = curInfo.mStack;
            curInfo = null;
            for ( int i = size - 2; i >= 0; i-- ) {
                ActivityItemInfo tmpInfo = sActivityStack.get( i );
                if ( TextUtils.equals( itemInfo.mStack, tmpInfo.mStack ) ) {
                    curInfo = tmpInfo;
                    break;
                }
            }
            itemInfo.mStackPreItem = curInfo;
        } else {
            itemInfo.mStackChanged = false;
            itemInfo.mMiniAppStack = null;
            itemInfo.mStackPreItem = null;
        }
    }

    /**
     * Read on each call; only "yes" in any case enables the background return logic.
     */
    private static boolean checkForegroundChanged() {
        String switchValue =
                RVProxy.get( RVConfigService.class ).getConfig( "mriver_check_foreground_change", "" );
        return "yes".equalsIgnoreCase( switchValue );

    }
    /**
     * Picks the task whose top activity has this activity's class name, else the first listed
     * task, and returns its base class name. The result is null when no task list is available.
     */
    private static String getStackBase( Activity activity ) {
        ActivityManager activityManager = ( ActivityManager ) activity.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> runningTaskList = getRunningTasks( activityManager );
        if ( runningTaskList != null && !runningTaskList.isEmpty() ) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskList.get( 0 );
            for ( int i = 0; i < runningTaskList.size(); i++ ) {
                ActivityManager.RunningTaskInfo curInfo = runningTaskList.get( i );
                if ( curInfo.topActivity != null && TextUtils.equals( activity.getClass().getName(), curInfo.topActivity.getClassName() ) ) {
                    runningTaskInfo = curInfo;
                    break;
                }
            }
            return runningTaskInfo.baseActivity.getClassName();
        }
        return null;
    }

//    activity 切后台的时候，stack 一定保持不变时唤醒回小程序，而不是再次打开新的小程序，可以通过唯一的stack 来判断
//     1. miniapp-> activity lifecycle 开启->关闭->开启，期间 back 目标不变
//     2. miniapp-> activity lifecycle 开启->关闭，期间 back 目标不变，锁屏触发，再次解锁唤醒
//     3. miniapp-> activity lifecycle 开启，此时立马切入后台，此时 activity 状态随机
//     4. miniapp-> activity lifecycle 开启，此时立马切入后台，此时 activity 自行完成 stop

    private static Application.ActivityLifecycleCallbacks sKeepAliveLifeCycleListener =
            new Application.ActivityLifecycleCallbacks() {
                // For an activity in sUnVisibleActivityList created while a keep-alive task is on
                // top: if it lands in another task that already has an earlier entry, the
                // keep-alive task is moved back to the front.
                @Override
                public void onActivityCreated( final Activity activity, Bundle savedInstanceState ) {
                    if ( sUnVisibleActivityList == null || sUnVisibleActivityList.isEmpty() ) {
                        return;
                    }
                    if ( sActivityStack.isEmpty() ) {
                        return;
                    }
                    if ( !sUnVisibleActivityList.contains( activity.getClass().getName() ) ) {
                        return;
                    }
                    // Holds the new activity's task base class name, compared against the mStack
                    // of tracked entries.
                    String topActivity = getStackBase( activity );
                    int size = sActivityStack.size();
                    final ActivityItemInfo curItem = sActivityStack.get( size - 1 );
                    boolean curIsKeepAlive = MRKeepAliveUtil.isKeepAliveStack( curItem.mStack );
                    boolean newIsMiniApp = !TextUtils.equals( curItem.mStack, topActivity );
                    if ( !curIsKeepAlive || !newIsMiniApp ) {
                        return;
                    }
                    ActivityItemInfo preItem = null;
                    for ( int i = size - 2; i >= 0; i-- ) {
                        ActivityItemInfo tmpInfo = sActivityStack.get( i );
                        if ( TextUtils.equals( topActivity, tmpInfo.mStack ) ) {
                            preItem = tmpInfo;
                            break;
                        }
                    }
                    if ( preItem != null ) {
                        // The move is posted to the main looper, so it runs after this callback
                        // returns.
                        Handler handler = new Handler( Looper.getMainLooper() );
                        handler.post( new Runnable() {
                            @Override
                            public void run() {
                                ActivityManager activityManager = ( ActivityManager ) RVProxy
                                        .get( RVEnvironmentService.class )
                                        .getApplicationContext().getSystemService( Context.ACTIVITY_SERVICE );
                                List<ActivityManager.RunningTaskInfo> runningTaskList =
                                        getRunningTasks( activityManager );
                                ActivityManager.RunningTaskInfo taskInfo = null;
                                if ( runningTaskList != null ) {
                                    for ( ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskList ) {
                                        if ( TextUtils.equals( runningTaskInfo.baseActivity.getClassName(),
                                                curItem.mStack ) ) {
                                            taskInfo = runningTaskInfo;
                                            break;
                                        }
                                    }
                                }
                                if ( taskInfo != null ) {
                                    MRKeepAliveUtil.moveTaskToFrontImpl( activityManager, activity, taskInfo, false, true,
                                            null, false, false );
                                }
                            }
                        } );
                    }
                }

                @Override
                public void onActivityStarted( Activity activity ) {
                    // Applies only on the first start after a full background and with the switch
                    // on. The snapshot is used when no finishing-based target is pending and the
                    // starting activity is in the task of the entry that preceded the keep-alive
                    // task.
                    if ( sForegroundActivityCount == 0 && checkForegroundChanged() ) {
                        if ( sForegroundBack2MiniappItem != null && sNeedBack2MiniappItem == null ) {
                            if ( sForegroundBack2MiniappItem.mStackPreItem != null &&
                                    TextUtils.equals( sForegroundBack2MiniappItem.mStackPreItem.mStack,
                                            getStackBase( activity ) ) ) {
                                moveBack2MiniappItem( activity, sForegroundBack2MiniappItem, true );
                            }
                        }
                    }
                    sForegroundBack2MiniappItem = null;
                    sForegroundActivityCount++;
                }

                @Override
                public void onActivityResumed( Activity activity ) {
                    onActivityResumedInner( activity );
                }

                @Override
                public void onActivityPaused( Activity activity ) {
                    // Only a finishing pause drops the entry here. A task-switched entry first
                    // passes its return target and mini-app task name on for the next resume.
                    if ( activity.isFinishing() ) {
                        ActivityItemInfo itemInfo = new ActivityItemInfo();
                        itemInfo.mCurActivity = new WeakReference<Activity>( activity );
                        int index = sActivityStack.indexOf( itemInfo );
                        if ( index >= 0 ) {
                            ActivityItemInfo tempItemInfo = sActivityStack.get( index );
                            if ( tempItemInfo.mStackChanged ) {
                                if ( tempItemInfo.mStackPreItem == null ) {
                                    // 如果找不到返回的 preStack, 那么直接 return 防止出现崩溃
                                    return;
                                }
                                // The task name is copied onto the earlier entry because
                                // moveBack2MiniappItem reads mMiniAppStack from the item it
                                // receives.
                                sNeedBack2MiniappItem = tempItemInfo.mStackPreItem;
                                if ( sNeedBack2MiniappItem != null ) {
                                    sNeedBack2MiniappItem.mMiniAppStack = tempItemInfo.mMiniAppStack;
                                }
                            }
                            sActivityStack.remove( tempItemInfo );
                        }
                    }
                }

                @Override
                public void onActivityStopped( Activity activity ) {
                    sForegroundActivityCount--;
                    sForegroundBack2MiniappItem = null;
                    // Example: entries [A in task T, M in keep-alive task K] when the last
                    // activity stops give a snapshot with mMiniAppStack K and mStackPreItem A. A
                    // later start of an activity in task T then brings K forward.
                    if ( checkForegroundChanged() && sForegroundActivityCount == 0 && sActivityStack.size() > 1 ) {
                        int size = sActivityStack.size();
                        ActivityItemInfo preInfo = sActivityStack.get( size - 2 );
                        ActivityItemInfo itemInfo = sActivityStack.get( size - 1 );
                        if ( MRKeepAliveUtil.isKeepAliveStack( itemInfo.mStack ) && !TextUtils.equals( preInfo.mStack, itemInfo.mStack ) ) {
                            sForegroundBack2MiniappItem = new ActivityItemInfo();
                            sForegroundBack2MiniappItem.mMiniAppStack = itemInfo.mStack;
                            sForegroundBack2MiniappItem.mStackPreItem = preInfo;
                            sForegroundBack2MiniappItem.mStackChanged = true;
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {
                }

                @Override
                public void onActivityDestroyed( Activity activity ) {
                    // The probe matches the stored entry by activity, so remove drops that entry
                    // if it is present.
                    ActivityItemInfo itemInfo = new ActivityItemInfo();
                    itemInfo.mCurActivity = new WeakReference<Activity>( activity );
                    sActivityStack.remove( itemInfo );
                }
            };

    /**
     * Drops the activity's entry so it no longer counts as top or predecessor in later checks;
     * pending targets are left as they are.
     */
    public static void onMiniapp2Background(Activity activity)    {
ActivityItemInfo itemInfo = new ActivityItemInfo();
        itemInfo.mCurActivity = new WeakReference<Activity>( activity );
        int index = sActivityStack.indexOf( itemInfo );
        if( index >= 0 )    {
            ActivityItemInfo tempItemInfo = sActivityStack.get( index );
            sActivityStack.remove( tempItemInfo );
        }

    }

    /**
     * One tracked activity: a weak activity reference and its task base class name. After a switch
     * from a keep-alive task it also holds that task's name and the earlier entry to return to.
     */
    static class ActivityItemInfo {
        WeakReference<Activity> mCurActivity;
        String mStack;
        String mMiniAppStack;
        ActivityItemInfo mStackPreItem;
        boolean mStackChanged;

        @Override
        public boolean equals( Object obj ) {
            if ( !( obj instanceof ActivityItemInfo ) ) {
                return false;
            }
            ActivityItemInfo otherItem = ( ActivityItemInfo ) obj;
            if ( otherItem.mCurActivity == null || mCurActivity == null ) {
                return false;
            }
            return mCurActivity.get() == otherItem.mCurActivity.get();
        }
    }
}
