/*
 * Reports gray-release events to UbtTracker and starts the APK download for an update.
 * markGrayDialogShown sets a static start time and stores the dialog time in preferences; the
 * report methods then add the reaction time measured from that start. reportGrayInstallPending
 * stores the GraynessResult, and reportGrayInstallVerified compares it later with the running
 * version name, reports success once and clears it. shouldShowGrayDialog spaces dialogs by a
 * configurable interval, and startUpdateDownload runs a permission check before queuing an
 * ApkDownloadTask.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import android.content.Context;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.ads.utils.AppUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigStore;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.util.HashMap;

/**
 * 灰度统计与更新包下载
 */
public class GrayReleaseUtils {

    private static final String APP_GRAYNESS_EVENT = "app_grayness";

    private static final String GRAY_RELEASE_EVENT = "grayRelease";

    // 状态: 1：确定更新
    private static final String RESULT_CODE_1 = "1";

    // 状态：2安装待更新
    private static final String RESULT_CODE_2 = "2";

    // 状态：3进入页面
    private static final String RESULT_CODE_3 = "3";

    private static final String INSTALL_SUCCEED_SP_KEY = "gray_apk_install_succeed_sp_key";

    private static final String DIALOG_SHOW_SP_KEY = "gray_dialog_show_sp_key";

    /**
     * Set only by markGrayDialogShown and held only in memory. While it is null,
     * reportGrayConfirmed, reportGrayInstallPending and reportGrayDownloadFailed send little more
     * than the result code.
     */
    private static Long startTimeMillis;

    // 下载完成
    private static final String DOWNLOAD_STATUS_1 = "1";

    // 下载失败
    private static final String DOWNLOAD_STATUS_2 = "2";

    /**
     * 14 days in milliseconds: 14 × 24 × 3600 × 1000 = 1,209,600,000 ms, computed as a long
     * because of the final long factor.
     */
    private static final long DEFAULT_INTERVAL_MILLIS = 14 * 24 * 3600 * 1000L;

    /**
     * This key is read from the Platform module config, and shouldShowGrayDialog converts its
     * value to milliseconds as a number of hours.
     */
    private static final String INTERVAL_HOUR_KEY = "gray_interval_hour";


    /**
     * Call this before the report methods if they are to carry a reaction time; it also stamps the
     * time that shouldShowGrayDialog measures from.
     */
    public static void markGrayDialogShown(Context context) {
        startTimeMillis = System.currentTimeMillis();

        // 记录灰度弹窗的显示时间
        saveGrayDialogShowTime(context);
    }

    /**
     * 确定更新事件
     */
    public static void reportGrayConfirmed(GraynessResult grayResult) {
        if (grayResult == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // With no recorded dialog time, the event carries only the result code 1.
        if(startTimeMillis != null) {
            hashMap.put("reactionTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
            hashMap.put("testId", grayResult.getTestId());
            hashMap.put("grayVersion", grayResult.getVersion());
            hashMap.put("description", grayResult.getDesc());
        }

        hashMap.put("result", RESULT_CODE_1);

        UbtTracker.getInstance().track(APP_GRAYNESS_EVENT, GRAY_RELEASE_EVENT, hashMap);
    }

    /**
     * Reports result 2 and then saves the gray result; that saved copy is what
     * reportGrayInstallVerified later compares with the running version.
     */
    public static void reportGrayInstallPending(Context context, GraynessResult grayResult) {
        if (grayResult == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if(startTimeMillis != null) {
            hashMap.put("reactionTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
            hashMap.put("testId", grayResult.getTestId());
            hashMap.put("grayVersion", grayResult.getVersion());
            hashMap.put("description", grayResult.getDesc());
        }
        hashMap.put("result", RESULT_CODE_2);
        UbtTracker.getInstance().track(APP_GRAYNESS_EVENT, GRAY_RELEASE_EVENT, hashMap);

        // 待安装和安装成功都用这个KEY
        saveGrayInstallResult(context, grayResult);
    }

    /**
     * 下载完成
     */
    public static void reportGrayDownloadFinished(GraynessResult grayResult) {
        if (grayResult == null) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // Unlike the other reports, this one adds the gray details even when no dialog time is
        // recorded; only reactionTime depends on the start time.
        if(startTimeMillis != null) {
            hashMap.put("reactionTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
        }
        hashMap.put("testId", grayResult.getTestId());
        hashMap.put("grayVersion", grayResult.getVersion());
        hashMap.put("description", grayResult.getDesc());

        // Download status 1 marks completion; both download reports reuse result code 2.
        hashMap.put("downloadStatus", DOWNLOAD_STATUS_1);
        hashMap.put("result", RESULT_CODE_2);

        UbtTracker.getInstance().track(APP_GRAYNESS_EVENT, GRAY_RELEASE_EVENT, hashMap);
    }

    public static void reportGrayDownloadFailed(GraynessResult grayResult) {
        if (grayResult == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if(startTimeMillis != null) {
            hashMap.put("reactionTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
            hashMap.put("testId", grayResult.getTestId());
            hashMap.put("grayVersion", grayResult.getVersion());
            hashMap.put("description", grayResult.getDesc());

            // As with the details above, the failure status is added only when a dialog time
            // exists.
            hashMap.put("downloadStatus", DOWNLOAD_STATUS_2);
        }
        hashMap.put("result", RESULT_CODE_2);
        UbtTracker.getInstance().track(APP_GRAYNESS_EVENT, GRAY_RELEASE_EVENT, hashMap);
    }

    /**
     * 进入页面：本地灰度版本号和当前版本号一致时上报
     */
    public static void reportGrayInstallVerified(Context context, UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }

        // A null flag counts as not in gray release.
        if (updateInfo.getGrayInProgress() == null || !updateInfo.getGrayInProgress()) {
            // 非灰度 不汇报
            return;
        }

        String appVersionName = AppUtils.INSTANCE.getAppVersionName(context);
        GraynessResult savedGrayResult = getSavedGrayResult(context);
        // For example, a stored version "5.3.0" with a running "5.3.0" goes on to report; a
        // running "5.2.0" returns without reporting and keeps the stored result for a later check.
        if (savedGrayResult == null
                || !TextUtils.equals(appVersionName, savedGrayResult.getVersion())) {
            return;
        }
        // 到这里 本地缓存的灰度版本号 和当前app版本号一致才上报，表示安装成功
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("testId", savedGrayResult.getTestId());
        hashMap.put("grayVersion", savedGrayResult.getVersion());
        hashMap.put("description", savedGrayResult.getDesc());

        hashMap.put("result", RESULT_CODE_3);
        UbtTracker.getInstance().track(APP_GRAYNESS_EVENT, GRAY_RELEASE_EVENT, hashMap);

        // Clearing means the success event fires once per saved result.
        clearSavedGrayResult(context);
    }

    private static void saveGrayInstallResult(Context context, GraynessResult grayResult) {
        if (grayResult == null) {
            return;
        }
        // This overwrites any earlier saved result, so only the latest pending install is
        // verified.
        PreferenceHelper.getInstance(context).putString(INSTALL_SUCCEED_SP_KEY,JsonUtils2.toJson(grayResult));
    }

    private static void saveGrayDialogShowTime(Context context) {
        PreferenceHelper.getInstance(context).putLong(DIALOG_SHOW_SP_KEY, System.currentTimeMillis());
    }

    private static GraynessResult getSavedGrayResult(Context context) {
        // TextUtils.isEmpty treats both null and "" as nothing saved.
        String appInstallSuccess = PreferenceHelper.getInstance(context).getString(INSTALL_SUCCEED_SP_KEY);
        if (!TextUtils.isEmpty(appInstallSuccess)) {
            return JsonUtils2.fromJson(appInstallSuccess, GraynessResult.class);
        }

        return null;
    }

    private static void clearSavedGrayResult(Context context) {
        PreferenceHelper.getInstance(context).delete(INSTALL_SUCCEED_SP_KEY);
    }


    /**
     * Returns at once for a null context. Otherwise the task is queued from DownloadChecker's
     * download() callback, reached through checkPermissionAndDownload.
     */
    public static void startUpdateDownload(final VersionCheckResult versionCheckResult, final Context context, final ApkDownloadTask.DownloadListener listener) {
        if (context == null) {
            return;
        }
        new DownloadChecker(context) {
            @Override
            public void download() {
                enqueueUpdateDownload(versionCheckResult, context, listener);
            }
        }.checkPermissionAndDownload();
    }

    private static void enqueueUpdateDownload(VersionCheckResult versionCheckResult, Context context, ApkDownloadTask.DownloadListener listener) {
        // The title is the app name followed by the version, and the file name is "Rideapp__" plus
        // the version plus ".apk", e.g. version "5.3.0" gives "Rideapp__5.3.0.apk". The source is
        // the result's url, and the task receives the application context rather than the caller's
        // context.
        ApkDownloadTask downloadTask = new ApkDownloadTask(context.getApplicationContext(), context.getString(R.string.app_name) + versionCheckResult.getVersion(),
                context.getString(R.string.user_str_msg_downloading),
                "Rideapp__" + versionCheckResult.getVersion() + ".apk",
                versionCheckResult.getUrl());
        downloadTask.setDownloadListener(listener);
        downloadTask.start();
    }

    public static boolean shouldShowGrayDialog(Context context) {
        ConfigStore configStore = ConfigCenterManager.getInstance().getModuleConfig("Platform");
        long intervalHour;
        if (configStore.containsKey(INTERVAL_HOUR_KEY)) {
            // The number is read as hours and converted to milliseconds, e.g. 48 gives 48 ×
            // 3,600,000 = 172,800,000 ms. intValue drops any fraction, and the fallback 14 × 24 =
            // 336 hours equals DEFAULT_INTERVAL_MILLIS.
            Number intervalDays = configStore.getValue(INTERVAL_HOUR_KEY, 14 * 24);
            if (intervalDays != null) {
                intervalHour = intervalDays.intValue() * 60L * 60 * 1000;
            } else {
                intervalHour = DEFAULT_INTERVAL_MILLIS;
            }
        } else {
            intervalHour = DEFAULT_INTERVAL_MILLIS;
        }

        // 看一下距离上次弹窗弹出，是否已经超过一定的时间间隔（默认14天）
        boolean shouldShowGrayDialog = true;
        // No stored time means the dialog has not been shown yet, so it may show.
        boolean hasShown = PreferenceHelper.getInstance(context).contains(DIALOG_SHOW_SP_KEY);
        if (hasShown) {
            long lastShowTime = PreferenceHelper.getInstance(context).getLong(DIALOG_SHOW_SP_KEY);
            long nowTime = System.currentTimeMillis();
            // The dialog is shown unless a nonzero last time lies within the interval. Math.abs
            // treats a time difference of either sign alike, so a clock moved back a little still
            // blocks. With the 14-day default, a dialog shown 3 days ago blocks and one shown 15
            // days ago allows.
            shouldShowGrayDialog = !(lastShowTime != 0 && Math.abs(nowTime - lastShowTime) < intervalHour);
        }
        return shouldShowGrayDialog;
    }
}
