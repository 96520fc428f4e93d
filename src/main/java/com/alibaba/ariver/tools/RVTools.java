/*
 * Starts the debugging tools for an app launch. runIfNeeded works out the launch channel and
 * checks whether that channel may enable the tools. It then parses start parameters in offline or
 * online mode from a copy of the launch bundle, installs the tools manager and notifies the single
 * registered listener. A volatile run flag blocks repeated starts and is cleared when startup is
 * abandoned. Blank-screen detection, once switched on, is switched off again on those same abandon
 * paths.
 */
package com.alibaba.ariver.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.biz.performance.PerformanceMonitor;
import com.alibaba.ariver.tools.core.RVToolsConfig;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.ChannelResolver;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;

/**
 *  tiny-app tools 入口
 */
public class RVTools {
    private static final String TAG = "RVTools_RVTools";
    /**
     * Set true before startup does its main work. It is cleared when parsing yields no start
     * parameters or when anything throws, and callers can also change it through markRunStatus.
     */
    private static volatile boolean sRunFlag = false;
    /**
     * Holds at most one listener; it is read and written only while holding the RVTools class
     * lock.
     */
    private static RVToolsInitListener sRVToolsListener = null;

    public static void registerRVToolsInitListener(RVToolsInitListener listener) {
        synchronized (RVTools.class) {
            // Only the first non-null registration is kept and later ones are ignored; passing
            // null leaves the slot open for a later call.
            if (sRVToolsListener == null) {
                sRVToolsListener = listener;
            }
        }
    }

    public static void markRunStatus(boolean runFlag) {
        sRunFlag = runFlag;
    }

    public static boolean hasRun() {
        return sRunFlag;
    }

    public static void runIfNeeded(App app, Activity activity, StartClientBundle startClientBundle) {
        try {
            if (RVTools.hasRun()) {
                RVLogger.d(TAG, "duplicate init tools");
                return;
            }
            long startTime = SystemClock.elapsedRealtime();
            // 1.获取RVTools 启动的渠道
            RVToolsChannel channel = ChannelResolver.resolve(startClientBundle);
            if (channel == RVToolsChannel.UNKNOWN) {
                return;
            }
            // 2.判断是否需要启用 RVTools
            boolean needEnableRVTools = needEnableTools(channel, startClientBundle);
            if (!needEnableRVTools) {
                RVLogger.d(TAG, "not enable rvtools, channel=" + channel.getName());
                return;
            }

            RVLogger.d(TAG, "enable rvtools, channel=" + channel.getName());

            // Marked before the remaining steps so that a repeated call made meanwhile returns
            // early; every later exit that abandons startup clears the flag again.
            RVTools.markRunStatus(true);
            // Written into the caller's own bundle, and because the copy below clones startParams,
            // the copy carries this key as well.
            enableRVToolsAssociateUrlForResponseHeader(startClientBundle);

            // 启用 RVTools 黑屏检测
            RVToolsBlankScreenExtension.enableBlankScreenDetect(app);

            // 先深拷贝一份 startClientBundle
            final StartClientBundle copyStartClientBundle = deepCopy(app, startClientBundle);
            RVLogger.d(TAG, copyStartClientBundle.toString());
            // 3.解析RVTools启动参数
            RVToolsStartParam startParams;
            // START_BY_OTHER_TOOLS uses offline parsing; the two scan channels use online parsing.
            final boolean parseOfflineModeStartParam = channel == RVToolsChannel.START_BY_OTHER_TOOLS;
            if (parseOfflineModeStartParam) {
                // 通过其他调试工具启动RVTools，默认使用离线模式
                startParams = RVToolsOfflineModeInitializer.parseStartParam(app, copyStartClientBundle);
            } else {
                // 解析在线模式启动参数
                startParams = RVToolsOnlineModeInitializer.parseStartParam(app, channel, copyStartClientBundle);
            }

            if (startParams == null) {
                RVLogger.d(TAG, "startParam=null, channel=" + channel.getLabel());
                // Blank-screen detection was already enabled above, so it is disabled here along
                // with resetting the run flag.
                RVTools.markRunStatus(false);
                RVToolsBlankScreenExtension.disableBlankScreenDetect(app);
                return;
            }
            // 4.开启 RVTools
            RVProxy.get(RVToolsManager.class)
                    .bindApp(app)
                    .bindActivity(activity)
                    .install(startParams);
            // Reached only after install returns normally; if install throws, the catch block
            // notifies the failure callback instead.
            runInitSuccessListeners();

            // 5.初始化 ToolsConfig
            ToolsConfigUtils.initForApp(app);

            // The cost covers everything from just after the duplicate check through ToolsConfig
            // setup, in elapsed-realtime milliseconds.
            setToolsInitCostTime(startParams, startTime);
            PerformanceMonitor.getInstance().start();
            // 重置App生命周期结束收集的标识
            RVToolsAppLifeCycleExtension.resetAppExitStatus(false);
        } catch (Throwable throwable) {
            // Catching Throwable keeps any failure, Errors included, from escaping into the app
            // launch; state is rolled back before listeners hear of it.
            RVLogger.e(TAG, "init failed: ", throwable);
            RVTools.markRunStatus(false);
            RVToolsBlankScreenExtension.disableBlankScreenDetect(app);
            runInitFailedListeners(throwable);
        }
    }

    private static void setToolsInitCostTime(RVToolsStartParam startParams, long startTime) {
        long endTime = SystemClock.elapsedRealtime();
        long cost = endTime - startTime;
        startParams.getTinyAppStartClientBundle().startParams.putLong(
                "RVToolsInitCostTime", cost);
        RVLogger.d(TAG, "tools init cost time= " + cost + "ms");
    }

    private static void runInitSuccessListeners() {
        synchronized (RVTools.class) {
            if (sRVToolsListener != null) {
                sRVToolsListener.onRVToolsInitFinished();
            }
        }
    }

    private static void runInitFailedListeners(Throwable throwable) {
        synchronized (RVTools.class) {
            if (sRVToolsListener != null) {
                sRVToolsListener.onRVToolsInitFailed(throwable);
            }
        }
    }

    /**
     * Only the three known channels can return true; every other channel falls through to false.
     */
    private static boolean needEnableTools(RVToolsChannel channel, StartClientBundle startClientBundle) {
        boolean enable = false;
        switch (channel) {
            case ASSISTANT_SCAN:
                // 助手扫码
                enable = RVKernelUtils.isDebug();
                break;
            case ALIPAY_HOME_SCAN:
                // 支付宝扫码
                enable = RVProxy.get(RVToolsConfig.class).isEnable(startClientBundle.startParams);
                break;
            case START_BY_OTHER_TOOLS:
                // 其他调试工具启动RVTools
                RVConfigService configService = RVProxy.get(RVConfigService.class);
                // Accepts either a boolean config or the string "true" in any case, so "TRUE"
                // enables offline mode even when getConfigBoolean returns false.
                enable = configService.getConfigBoolean("ta_rvtools_offline_mode", false) ||
                        "true".equalsIgnoreCase(configService.getConfig("ta_rvtools_offline_mode", ""));
                break;
            default:
                break;
        }
        return enable;
    }

    /**
     * Scalar fields are copied as they are and both Bundles are cloned. A null startParams or
     * sceneParams makes clone throw, which runIfNeeded's catch handles.
     */
    private static StartClientBundle deepCopy(App app, StartClientBundle original) {
        StartClientBundle target = new StartClientBundle();
        target.appId = original.appId;
        target.appType = original.appType;
        target.startToken = original.startToken;
        target.needWaitIpc = original.needWaitIpc;
        target.startAction = original.startAction;
        target.startParams = (Bundle) original.startParams.clone();
        target.sceneParams = (Bundle) original.sceneParams.clone();
        try {
            // A failure while reading the start URL's hash is swallowed, so the copy comes back
            // without firstScreen rather than aborting startup.
            String fragment = UrlUtils.getHash(app.getStartUrl());
            if (!TextUtils.isEmpty(fragment)) {
                target.startParams.putString("firstScreen", fragment);
            }
        } catch (Throwable e) {
        }
        return target;
    }

    private static void enableRVToolsAssociateUrlForResponseHeader(StartClientBundle startClientBundle) {
        startClientBundle.startParams.putBoolean("RVToolsAssociateUrlForResponseHeader", true);
    }

    public interface RVToolsInitListener {
        void onRVToolsInitFinished();
        void onRVToolsInitFailed(Throwable throwable);
    }
}
