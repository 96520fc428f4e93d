/*
 * Holds startup timestamps as public static fields that other startup code fills in.
 * onLaunchFinished hands a subset of them to the APM layer and then logs per-stage durations. Each
 * logged cost is the difference from the previous stage, and each total is the difference from
 * launchStartMillis. The fields must be set before onLaunchFinished is called, or the figures are
 * meaningless.
 */
package com.cytavel.atlas;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.bean.LaunchInfo;
import com.cytavel.gateway.GatewayConfig;

/**
 * 记录APP启动的各个阶段耗时，启动完成后打印日志
 */
public class LaunchTimeRecorder {
    static final String LOG_TAG = "UpRecordU";

    /**
     * Every field defaults to 0, so a stage that was never recorded shows a negative or oversized
     * cost. For example, if homeTabCreateMillis is unset and firstActivityCreateMillis is 1000,
     * Home_Tab_Create logs a cost of -1000.
     */
    public static long launchStartMillis;
    public static long attachBaseContextMillis;
    public static long applicationBeginMillis;
    public static long applicationEndMillis;
    public static long firstActivityCreateMillis;
    public static long mainResumeEndMillis;
    public static long homeTabCreateMillis;
    public static long homeTabEndMillis;
    public static long launchEndMillis;

    public static void onLaunchFinished() {
        saveLaunchInfo();
        // Logging is not forced here, so in the "pro" environment only the APM save happens.
        logLaunchCosts(false);
    }

    /**
     * 将启动数据交给APM保存
     */
    private static void saveLaunchInfo() {
        LaunchInfo launchInfo = new LaunchInfo();
        launchInfo.applicationBeginMillis = applicationBeginMillis;
        launchInfo.applicationEndMillis = applicationEndMillis;
        launchInfo.firstActivityCreateMillis = firstActivityCreateMillis;
        // The homeTab fields and launchStartMillis are not passed to APM, and mainResumeEndMillis
        // is stored as the first activity's end time.
        launchInfo.firstActivityEndMillis = mainResumeEndMillis;
        launchInfo.launchEndMillis = launchEndMillis;
        HuskyAPM.saveLaunchInfo(launchInfo);
    }

    /**
     * 打印各阶段耗时
     */
    public static void logLaunchCosts(boolean forceLog) {
        // Logs when forced, or when the gateway environment is anything other than "pro".
        if (forceLog || !"pro".equals(GatewayConfig.getInstance().getEnv())) {
            // For example, with launchStart 100, applicationBegin 150 and applicationEnd 400, this
            // line logs cost 50 and total 50, and the next logs cost 250 and total 300. On this
            // first line the cost and the total use the same expression.
            Logger2.log(LOG_TAG, "Application_Create cost:" + (applicationBeginMillis - launchStartMillis) + "，total cost = " + (applicationBeginMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Application_End cost:" + (applicationEndMillis - applicationBeginMillis) + "，total cost = " + (applicationEndMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Main_Create cost:" + (firstActivityCreateMillis - applicationEndMillis) + "，total cost = " + (firstActivityCreateMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Home_Tab_Create cost:" + (homeTabCreateMillis - firstActivityCreateMillis) + "，total cost = " + (homeTabCreateMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Home_Tab_End cost:" + (homeTabEndMillis - homeTabCreateMillis) + "，total cost = " + (homeTabEndMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Main_Resume_End cost:" + (mainResumeEndMillis - homeTabEndMillis) + "，total cost = " + (mainResumeEndMillis - launchStartMillis));
            Logger2.log(LOG_TAG, "Main_End cost:" + (launchEndMillis - mainResumeEndMillis) + "，total cost = " + (launchEndMillis - launchStartMillis));
        }
    }
}
