/*
 * Tracks activity lifecycle callbacks to time app launches and report them as startup metrics.
 * Counts of created, started and resumed activities detect the first activity,
 * background-to-foreground moves and the first resumed page. onActivityStarted decides whether a
 * return is a warm start, and onActivityResumed sends any pending report via uploadLaunchInfo,
 * which builds the metrics on an executor. register must run before activities start, since counts
 * begin at zero.
 */
package com.cytavel.apm.matrix.session

import android.app.Activity
import android.app.Application
import android.os.Bundle

import app.cytavel.executor.ExecutorManager

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.bean.LaunchInfo
import com.cytavel.apm.matrix.config.APMConfig
import com.cytavel.apm.matrix.record.APMEventRecorder
import com.cytavel.apm.proto.Model
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.DeviceUtils2

object AppSessions : Application.ActivityLifecycleCallbacks{

    private const val TAG = "HuskyAPM"
    /**
     * In seconds; converted to milliseconds when compared in onActivityStarted.
     */
    private const val SESSION_TIME = 10

    /**
     * These keep process-start values unless a warm start sets both to the session start, which
     * makes startupAppCreate 0.
     */
    var applicationBeginTime:Long = System.currentTimeMillis()
    var applicationEndTime:Long = applicationBeginTime + 100
    var firstActivityCreateMillis = 0L
    var firstActivityEndMillis = 0L

    // 标记延迟初始化
    var isDelayInit = false
    // >=1
    private var sessionDurationTime = SESSION_TIME
    /**
     * Started minus stopped activities; 0 means the app is in the background.
     */
    private var activityStartCount = 0
    private var activityCreateCount = 0
    private var curSessionStartTime = 0L
    private var preSessionStopTime = 0L
    var forceUploadStartUp = false
    private var activityResumeCount = 0
    private var warmStartup = false

    /**
     * A non-numeric value is logged and keeps the previous duration, and a value below 1, such as
     * "0", resets it to 10.
     */
    private fun setSessionDurationTime(durationTime: String?) {
        if(durationTime.isNullOrEmpty()){
            sessionDurationTime = SESSION_TIME
            return
        }

        try {
            sessionDurationTime = durationTime.toInt()
        } catch (e: Exception) {
            Logger2.log(e.message)
        }

        if(sessionDurationTime<1){
            sessionDurationTime = SESSION_TIME
        }
    }

    fun register(application: Application, config: APMConfig) {
        setSessionDurationTime(config.sessionDurationTime)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun unRegister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    fun doDelayInit() {
        isDelayInit = true
    }

    /**
     * Only the very first created activity sets the cold-launch time and a pending upload for the
     * next resume.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCreateCount++
        if(activityCreateCount == 1){
            firstActivityCreateMillis = System.currentTimeMillis()
            forceUploadStartUp = true
        }
        Logger2.log(TAG, "onActivityCreated = $activity")
        // While delayed, init is retried on each activity creation until privacy is agreed, then a
        // startup report is forced.
        if(isDelayInit){
            if(DeviceUtils2.isPrivacyAgreed(activity.application)){
                isDelayInit = false
                HuskyAPM.initInner(activity.application)

                forceUploadStartUp = true
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
     }

    override fun onActivityStarted(activity: Activity) {
        val incrementAndGet = ++activityStartCount
        // A forced upload takes priority (it is sent at the next resume), so that start does not
        // begin a session or update curSessionStartTime.
        if (!forceUploadStartUp && incrementAndGet == 1) { // background to foreground
            curSessionStartTime = System.currentTimeMillis()

            val interval = curSessionStartTime - preSessionStopTime
            val duration = sessionDurationTime * 1000L
            // preSessionStopTime is 0 until the app has gone to the background once, so the first
            // start never counts. With the default 10 s, leaving at 1000 ms and returning at 12000
            // ms gives 11000 >= 10000 and starts a warm launch, timed from this start and uploaded
            // at the next resume.
            if(preSessionStopTime>0 && interval >= duration){
                applicationBeginTime = curSessionStartTime
                applicationEndTime = curSessionStartTime
                // Resetting the resume count lets the next resume mark this warm launch's first
                // page end.
                activityResumeCount = 0
                warmStartup = true
                forceUploadStartUp = true
            }
        }
    }

    /**
     * With begin 1000, app end 1100 and first resume at 2300, startupTotal and startupFirstPage
     * are both 1300 and startupAppCreate is 100. If no resume was recorded, the first-page end
     * falls back to the create time.
     */
    private fun uploadLaunchInfo() {
        if(firstActivityEndMillis == 0L){
            firstActivityEndMillis = firstActivityCreateMillis
        }

        // Values are read on the calling thread, before the executor task runs.
        val launchInfo = LaunchInfo()
        launchInfo.applicationBeginMillis = applicationBeginTime
        launchInfo.applicationEndMillis = applicationEndTime
        launchInfo.firstActivityCreateMillis = firstActivityCreateMillis
        launchInfo.firstActivityEndMillis = firstActivityEndMillis
        launchInfo.launchEndMillis = firstActivityEndMillis
        val isWarmStartup = if (warmStartup) 1.0f else 0.0f

        ExecutorManager.getExecutor().execute {
            val startUpModel = Model.StartupModel.newBuilder()

            val beginTime = launchInfo.applicationBeginMillis
            startUpModel.putTimeMetric("startupTotal", (launchInfo.launchEndMillis - beginTime).toFloat())
            if (launchInfo.firstActivityEndMillis != null) {
                if(launchInfo.firstActivityEndMillis > 0L){
                    // A first page ending before the begin time is clamped to 0.
                    startUpModel.putTimeMetric("startupFirstPage", (Math.max(0L,launchInfo.firstActivityEndMillis - beginTime)).toFloat())
                } else {
                    startUpModel.putTimeMetric("startupFirstPage", 0.0f)
                }
            } else {
                startUpModel.putTimeMetric("startupFirstPage", 0.0f)
            }
            startUpModel.putTimeMetric("startupAppCreate", (launchInfo.applicationEndMillis - beginTime).toFloat())
            // A return after the session time is a warm start (1), the process start a cold one (0).
            startUpModel.putTimeMetric("isWarmStartup",isWarmStartup)

            // When APM is not available the built model is dropped.
            if (HuskyAPM.isApmAvailable()) {
                APMEventRecorder.getInstance().saveManualLaunchInfo(startUpModel)
                Logger2.log(TAG, "uploadLaunchInfo = $launchInfo")
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val decrementAndGet = --activityStartCount
        if (decrementAndGet == 0) { // foreground to background
            // This stop time is what onActivityStarted measures the away interval from.
            preSessionStopTime = System.currentTimeMillis()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Counts from process start or from the warm-start reset, so only the first resume is
        // timed.
        if(++activityResumeCount == 1){
            firstActivityEndMillis = System.currentTimeMillis()
        }
        if(forceUploadStartUp){
            // Cleared before uploading, so each launch produces one report.
            forceUploadStartUp = false
            uploadLaunchInfo()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }
}
