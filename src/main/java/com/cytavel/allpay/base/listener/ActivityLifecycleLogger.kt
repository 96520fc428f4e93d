/*
 * Counts started activities to detect the app moving to the foreground or background. It also
 * watches for a given host activity resuming, and exposes each of these events as an open hook for
 * subclasses. When needLogger is true, every callback and hook logs through PayLogger. Events
 * arrive only once the instance is registered as an application's lifecycle callbacks.
 */
package com.cytavel.allpay.base.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.cytavel.allpay.utils.PayLogger

/**
 * 继承本类，监听进入前台、进入后台事件，处理后续业务。
 */
internal abstract class ActivityLifecycleLogger(
    private var needLogger :Boolean = false,
    private var hostActivity: Activity? = null
) : Application.ActivityLifecycleCallbacks {

    /**
     * The count starts at 1, as if one activity were already started. When that activity stops the
     * count reaches 0 and background fires, and the next start brings it to 1 and fires
     * foreground.
     */
    private var startedCount = 1

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (needLogger){
            PayLogger.d("onActivityCreated $activity")
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (needLogger){
            PayLogger.d("onActivityStarted $activity")
        }
        // Pre-increment, so foreground fires only on the step from 0 to 1 and passes the class
        // name of the activity that started.
        if (++startedCount == 1) { //进入前台
            onEnterForeground(activity.javaClass.name)
        }

    }

    override fun onActivityResumed(activity: Activity) {
        if (needLogger){
            PayLogger.d("onActivityResumed $activity")
        }
        // Fires on each resume of the stored host activity seen after registration, and never when
        // the host is null.
        hostActivity?.let {
            if (it == activity) {
                onHostActivityResumeAgain()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (needLogger){
            PayLogger.d("onActivityPaused $activity")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (needLogger){
            PayLogger.d("onActivityStopped $activity")
        }
        // Background fires only when the count drops to 0. Moving between two app activities runs
        // start B (2) then stop A (1), so no event fires.
        if (--startedCount == 0) { //进入后台
            onEnterBackground()
        }

    }

    override fun onActivityDestroyed(activity: Activity) {
        if (needLogger){
            PayLogger.d("onActivityDestroyed $activity")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * 进入前台
     * @param className：最后启动的Activity类名
     */
    open fun onEnterForeground(className: String) {
        if (needLogger){
            PayLogger.d("onEnterFFFForeground--------")
        }
    }

    /**
     * 进入后台
     */
    open fun onEnterBackground() {
        if (needLogger){
            PayLogger.d("onEnterBBBBackground---------")
        }
    }

    /**
     * 调起支付的Activity再次被放到前台（走了onResume）
     */
    open fun onHostActivityResumeAgain(){
        if (needLogger){
            PayLogger.d("onHostActivityResumeAgain----------")
        }
    }

}
