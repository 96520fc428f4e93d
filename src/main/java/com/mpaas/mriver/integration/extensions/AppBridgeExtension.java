/*
 * Bridges JavaScript calls from a mini-program page into app-level actions: launching another app
 * full-screen or half-screen, restarting an app, and exiting the current one.
 * openEmbeddedMiniProgram and openHalfScreenApp choose between a half-screen launch through
 * HalfScreenNavUtils and a full-screen launch through startApp_, and report the outcome on the
 * bridge callback from the UI thread. startApp_ turns the JSON params into a Bundle and starts the
 * target through startAppInner. It then closes the current app at once, on a timer or when the app
 * pauses, all through one run-once Runnable. filterStartParams cuts params down to a configured
 * whitelist before embedded launches, and the instance field lastOpenEmbeddedTime throttles
 * half-screen launches made through startApp_.
 */
package com.mpaas.mriver.integration.extensions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.app.AppLoadException;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.config.ConfigUtils;
import com.mpaas.mriver.integration.halfscreen.HalfscreenCacheManager;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Provides app containers methods.
 *
 * @see BridgeExtension for details.
 */
public class AppBridgeExtension implements BridgeExtension {

    private static final String TAG = "Ariver:AppBridgeExtension";

    /**
     * Time in epoch milliseconds of the last half-screen launch that passed the 2-second throttle
     * in startApp_; starting at 0 lets the first launch through, and it is per extension instance,
     * not global.
     */
    private long lastOpenEmbeddedTime = 0l;

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long EXPIRATION_TIME = 1000 * 60 * 60 * 24;

    /**
     * Runs on the network executor; every branch ends in exactly one response on bridgeCallback,
     * either directly or from a Runnable posted to the UI thread.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void openEmbeddedMiniProgram(@BindingParam("appId") final String appId,
                                        @BindingParam("param") final JSONObject params, @BindingApiContext final ApiContext apiContext,
                                        @BindingNode(Page.class) final Page page, @BindingNode(App.class) final App app,
                                        @BindingCallback final BridgeCallback bridgeCallback) {
        // A missing config value counts as false, so by default the older UI-thread path in the
        // else branch runs.
        boolean openEmbedded = ConfigUtils.getBooleanConfig("open_embedded_mini_need_rpc_check", false);
        //Open only when the configuration is true, otherwise execute the previous path
        if (openEmbedded) {
            //judge use half screen
            boolean isHalfScreenApp = false;
            // Checks whether the calling page's own app was launched half-screen, using the
            // caller's appId from apiContext and the start params of the page's app; a page with
            // no app counts as not half-screen.
            if (null != page.getApp() && HalfscreenUtils.isHalfScreenApp(apiContext.getAppId(), page.getApp().getStartParams())) {
                isHalfScreenApp = true;
            }

            String userId = MRAccountUtil.getUserId();
            String path = "";
            if (null != params && params.containsKey("page")) {
                path = params.getString("page");
            }

            // A full-screen host gets a half-screen launch (halfScreen=true), which
            // openHalfScreenApp sends through HalfScreenNavUtils; a half-screen host cannot nest
            // another one, so it gets error 42 instead.
            if (!isHalfScreenApp) {
                openHalfScreenApp(false, true, app, page, appId, apiContext, params, bridgeCallback);
            } else {
                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(42, "跳转失败，目标appId无效"));
            }
        } else {

            ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
                @Override
                public void run() {

                    // Strips params in place to the whitelist before either launch path sees them.
                    AppBridgeExtension.filterStartParams(params);

                    // Targets that may not use half-screen open full-screen through startApp_ with
                    // no delayed close, no closing of the current app and no half-screen setup.
                    if (app != null &&
                            !HalfscreenUtils.isCanUseHalfScreen(appId)) {

                        BridgeResponse response = startApp_(appId, false, false, false, null, null,
                                null, params, null, null, null, apiContext, app, page, false);
                        bridgeCallback.sendBridgeResponse(response);
                    } else if (app != null &&
                            //no support half > half
                            HalfscreenUtils.isHalfScreenApp(app.getAppId(), app.getStartParams())) {
                        RVLogger.e(TAG, "openEmbeddedMiniProgram [targetAppId] " + appId + " but host app:" + app.getAppId() + " is HalfScreen");
                        bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(12, "当前半屏模式下无法再打开一个新的半屏"));
                    } else {
                        // Also reached when app is null, because both earlier branches require a
                        // non-null app.
                        BridgeResponse response = HalfScreenNavUtils.startHalfScreenApp4JS(appId, params, apiContext, page, app);
                        bridgeCallback.sendBridgeResponse(response);
                    }
                }
            });
        }

    }

    /**
     * Open by half-screen
     *
     * @param currentHalfScreen is there already half-screen
     * @param halfScreen        is Whether to be a half-screen
     * @param app
     * @param page
     * @param targetAppId
     * @param apiContext
     * @param params
     */
    private void openHalfScreenApp(final boolean currentHalfScreen, final boolean halfScreen, final App app, final Page page,
                                   final String targetAppId, final ApiContext apiContext, final JSONObject params, final BridgeCallback bridgeCallback) {
        // All work runs on the UI thread, and the catch turns any Throwable, including one from
        // filterStartParams, into error 42.
        ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
            @Override
            public void run() {
                try {
                    filterStartParams(params);

                    if (halfScreen) {
                        final BridgeResponse response1 = HalfScreenNavUtils.startHalfScreenApp4JS(targetAppId, params, apiContext, page, app);
                        bridgeCallback.sendBridgeResponse(response1);
                    } else {
                        // Full-screen fallback: startApp_ is called with halfScreen=false, so it
                        // removes any "halfScreen" key and skips the throttle, then an explanatory
                        // message is added to the JSON before it is sent.
                        BridgeResponse response = startApp_(targetAppId, false, false, false, null, null,
                                null, params, null, null, null, apiContext, app, page, halfScreen);
                        JSONObject result = response.get();
                        // The message tells the caller why the launch fell back to full-screen:
                        // true means the host was already half-screen, false means half-screen
                        // permission was not granted.
                        if (currentHalfScreen) {
                            result.put("message", "当前小程序处于半屏模式下无法再打开一个半屏小程序，已自动降级为全屏打开");
                        } else {
                            result.put("message", "由于半屏授权权限，自动降级为全屏打开");
                        }
                        bridgeCallback.sendJSONResponse(result);
                    }
                } catch (Throwable e) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(42, "跳转失败，目标appId无效"));
                }
            }
        });
    }

    /**
     * Mutates params in place, keeping only whitelisted top-level keys; null or empty params are
     * left untouched. With the built-in list, {page:"a", foo:1} becomes {page:"a"}.
     */
    public static void filterStartParams(JSONObject params) {
        //filter params
        if (null != params && !params.isEmpty()) {
            // Reads ta_navigateApiParamsWhiteList, expected as a JSON array of key names; the
            // literal "all" (any case) keeps every key.
            String whiteListConfig = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("ta_navigateApiParamsWhiteList", "");
            //All configured to allow transmission
            if ("all".equalsIgnoreCase(whiteListConfig)) {
                return;
            }

            JSONArray array = null;
            if (!TextUtils.isEmpty(whiteListConfig)) {
                try {
                    array = JSON.parseArray(whiteListConfig);
                } catch (Exception e) {
                    RVLogger.e(TAG, "valueInConfigJsonArray json error. ", e);
                }
            }
            // An empty config or one that fails to parse as JSON falls back to these eleven
            // built-in key names.
            if (array == null) {
                array = new JSONArray();
                array.add("page");
                array.add("query");
                array.add("referrerInfo");
                array.add("chInfo");
                array.add("startParam");
                array.add("nbsn");
                array.add("nbsource");
                array.add("nbsv");
                array.add("ac_start_mode");
                array.add("version");
                array.add("envVersion");
            }

            // Removal goes through the iterator so the entry set can shrink while it is being
            // walked without a ConcurrentModificationException.
            for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> item = it.next();
                String key = item.getKey();
                if (!array.contains(key)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * JS-facing entry point; the returned response is sent back automatically, and it always asks
     * startApp_ for a delayed close with no extra Bundle and no half-screen.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse startApp(@BindingParam(value = "appId") final String appId,
                                   @BindingParam(value = "closeSelfWindow") final boolean closeSelfWindow,
                                   @BindingParam(value = "closeCurrentApp") final boolean closeCurrentApp,
                                   @BindingParam(value = "scheme") final String scheme,
                                   @BindingParam(value = "startAnimation") final String startAnimation,
                                   @BindingParam(value = "closeActionType") final String closeActionType,
                                   @BindingParam(value = "param") final JSONObject params,
                                   @BindingParam(value = "restartCurrentApp") final String restartCurrentApp,
                                   @BindingParam(value = "bizInnerSource") final String bizInnerSource,
                                   @BindingApiContext final ApiContext apiContext, @BindingNode(Page.class) final Page page,
                                   @BindingNode(App.class) final App app) {

        return startApp_(appId, closeSelfWindow, closeCurrentApp, true, scheme, startAnimation,
                closeActionType, params, null, restartCurrentApp, bizInnerSource, apiContext, app, page, false);
    }

    /**
     * Either finalTargetAppId or scheme must be non-empty, otherwise error 2 is returned; a
     * successful return means the launch was requested, not that the target has finished opening.
     */
    protected BridgeResponse startApp_(final String finalTargetAppId,
                                       final boolean closeSelfWindow,
                                       final boolean closeCurrentApp,
                                       boolean finalDelayClose,
                                       final String scheme,
                                       final String startAnimation,
                                       final String closeActionType,
                                       final JSONObject params,
                                       Bundle extra,
                                       final String restartCurrentApp,
                                       final String bizInnerSource,
                                       final ApiContext apiContext,
                                       final App app, final Page page,
                                       final boolean halfScreen) {
        if (TextUtils.isEmpty(finalTargetAppId) && TextUtils.isEmpty(scheme)) {
            return new BridgeResponse.Error(2, "invalid app id");
        }
        // A delayed close happens only when the caller asks for it and config
        // ta_startapp_delay_closecurrentapp, which defaults to true, allows it.
        if (finalDelayClose) {
            finalDelayClose = RVProxy.get(RVConfigService.class).getConfigBoolean("ta_startapp_delay_closecurrentapp", true);
        }
        // Final copies let the anonymous Runnables and the pause listener below capture these
        // values.
        final String targetAppId = finalTargetAppId;
        final boolean delayClose = finalDelayClose;
        Bundle bundle = JSONUtils.toBundle(null, params);

        if (halfScreen) {
            // Launches that come within 2000 ms of the last accepted one are dropped but still
            // report SUCCESS; for example a call at t=11500 after one accepted at t=10000 gives
            // 1500 < 2000 and is skipped. The timestamp moves only when a launch is accepted.
            long timeInterval = System.currentTimeMillis() - lastOpenEmbeddedTime;
            if (timeInterval < 2 * 1000) {
                RVLogger.e(TAG, "openEmbeddedMiniProgram less in 2 seconds");
                return BridgeResponse.SUCCESS;
            }
            lastOpenEmbeddedTime = System.currentTimeMillis();

            // A missing halfscreenStyle counts as the Gaussian style, so by default a screenshot
            // of the host activity is taken and cached, keyed by target appId, for the blurred
            // background.
            if (BundleUtils.getInt(bundle, "halfscreenStyle",
                    HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) {
                Bitmap bitmap = HalfscreenUtils.captureHalfScreenAppHostScreen(page.getPageContext() != null ? page.getPageContext().getActivity() : null);
                if (bitmap != null) {
                    HalfscreenCacheManager.getInstance().putBlurImage(targetAppId, bitmap);
                }
            }
            HalfscreenUtils.setHalfScreenStartParams(bundle);
            // The host app is cached under the target appId so the half-screen launch can find the
            // app that opened it.
            HalfscreenCacheManager.getInstance().putHostApp(targetAppId, app);
            bundle.putInt("HALF_LPID", 0);

        } else {
            // Full-screen launches drop any "halfScreen" key so params from the page cannot make
            // the target open half-screen.
            bundle.remove("halfScreen");
        }
        try {
            // Only the exact string "true" triggers a restart, and only when there is a target
            // appId; SUCCESS is returned at once while the restart runs later on the main thread,
            // and the close and animation options are ignored.
            if ("true".equals(restartCurrentApp) && !TextUtils.isEmpty(targetAppId)) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        exitAndRestartApp(targetAppId, apiContext.getActivity(), page.getStartParams());
                    }
                });
                return BridgeResponse.SUCCESS;
            }

            // Read before the new app starts, so it names the app that was on top before this
            // launch, or is empty if none.
            final String topAppId = getTopAppId();
            final boolean delayCloseCopy = delayClose;
            // The close action can be triggered by the pause listener, the delayed post or a
            // direct call, and the volatile delayCloseDone flag makes it exit the app at most
            // once, whichever runs first.
            Runnable exitCurrentApp = new Runnable() {
                volatile boolean delayCloseDone = false;

                @Override
                public void run() {
                    RVLogger.d(TAG, "exitCurrentApp run");
                    if (delayCloseDone) {
                        return;
                    }
                    delayCloseDone = true;
                    // When the target is already the top app, or a start animation is set with no
                    // delayed close, the exit happens at once; otherwise it waits 200 ms on the
                    // main thread.
                    if (TextUtils.equals(targetAppId, topAppId)) {
                        exitApp(closeActionType, page, 0);
                    } else if (!TextUtils.isEmpty(startAnimation) && !delayCloseCopy) {
                        RVLogger.d(TAG, "setActivityPresentFinish delay 0");
                        exitApp(closeActionType, page, 0);
                    } else {
                        exitApp(closeActionType, page, 200);
                    }
                }
            };
            //When the target differs from the top app, close the current app once it pauses
            if (closeCurrentApp && delayClose && !TextUtils.equals(targetAppId, topAppId) && app != null && app.getExtensionManager() != null) {
                app.getExtensionManager().registerExtensionByPoint(app, AppPausePoint.class, new AppPausePoint() {
                    @Override
                    public void onInitialized() {

                    }

                    @Override
                    public void onAppPause(App appInstance) {
                        RVLogger.d(TAG, "exitCurrentApp When appPause");
                        // The listener fires for any app pause, so it checks that the paused app
                        // is the one that made this request.
                        if (appInstance == app) {
                            exitCurrentApp.run();
                        }
                    }

                    @Override
                    public void onFinalized() {

                    }
                });
            }
            // A null extra becomes an empty Bundle for the target's start params; an
            // AppLoadException from the launch skips all of the closing logic and turns into error
            // 3.
            startAppInner(page, finalTargetAppId, bundle, extra == null ? new Bundle() : extra);
            if (closeCurrentApp) {
                RVLogger.d(TAG, "closeCurrentApp " + delayClose);
                // Close at once when no delay is wanted or the target is the top app; otherwise
                // schedule the close, which the pause listener may still run first.
                if (!delayClose || TextUtils.equals(targetAppId, topAppId)) {
                    exitCurrentApp.run();
                } else {
                    long delayTime = 2 * 1000;
                    String delayTimeConfig = RVProxy.get(RVConfigService.class).getConfig("ta_close_current_app_delay_time", "2000");
                    // ta_close_current_app_delay_time overrides the 2000 ms default only when it
                    // parses to a positive value; "500" gives 500 ms, while "0" keeps 2000.
                    long configDelayTime = TypeUtils.parseLong(delayTimeConfig);
                    if (configDelayTime > 0) {
                        delayTime = configDelayTime;
                    }
                    ExecutorUtils.runOnMain(exitCurrentApp, delayTime);
                }
            }

            // Closing only the page is honoured only when the whole app is not being closed, and
            // it happens 1000 ms later on the main thread if the page is non-null.
            if (!closeCurrentApp && closeSelfWindow) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (null != page) {
                            page.exit(true);
                        }
                    }
                }, 1000);
            }

            return BridgeResponse.SUCCESS;
        } catch (AppLoadException e) {
            RVLogger.e(TAG, "startApp [targetAppId] " + targetAppId + " failed!", e);
            return new BridgeResponse.Error(3, e.getMessage());
        }
    }

    /**
     * Finishes the given activity, exits any running app with this id, then starts it again with
     * the given Bundle as start params; any Throwable is logged, not rethrown.
     */
    private void exitAndRestartApp(String appid, Activity activity, Bundle bundle) {
        RVLogger.e("AppBridgeExtension", "exitAndRestartApp start,  appid = " + appid);
        try {
            if (activity != null) {
                activity.finish();
                RVLogger.e("AppBridgeExtension", "exitAndRestartApp appfinished,  appid = " + appid);
            }
            AppManager appManager = RVProxy.get(AppManager.class);
            App app = appManager.findAppByAppId(appid);
            if (app != null) {
                app.exit();
                RVLogger.e("AppBridgeExtension", "exitAndRestartApp destroy app ,  appid = " + appid);
            }
            RVMain.startApp(activity, appid, bundle, null);
            RVLogger.e("AppBridgeExtension", "exitAndRestartApp h5 start  appid = " + appid);
        } catch (Throwable e) {
            RVLogger.e(TAG, "exitAndRestartApp......e=" + e);
        }
    }

    /**
     * Returns an empty string when no app is on top, which never matches a non-empty target appId
     * in TextUtils.equals.
     */
    private String getTopAppId() {
        AppManager appManager = RVProxy.get(AppManager.class);
        App app = appManager.findTopApp();
        if (app != null) {
            return app.getAppId();
        }
        return "";
    }

    /**
     * Records the launching app's id as startAppSourceId in the launch bundle; if the page has no
     * context or activity, nothing is started and no error is raised.
     */
    private void startAppInner(final Page page, String appId, Bundle bundle, Bundle startParams) {
        App app = page.getApp();
        if (app != null) {
            bundle.putString("startAppSourceId", app.getAppId());
        }
        if (page.getPageContext() != null && page.getPageContext().getActivity() != null) {
            RVMain.startApp(page.getPageContext().getActivity(), appId, bundle, startParams);
        }
    }

    /**
     * Exits the page's app unless the page has already exited. A delay of 0 runs synchronously on
     * the caller's thread, while any other value posts the exit to the main thread after that many
     * milliseconds; SUCCESS is returned either way.
     */
    @ActionFilter
    public BridgeResponse exitApp(@BindingParam(value = "closeActionType") final String closeActionType,
                                  @BindingParam(value = "animated", booleanDefault = true) final boolean animated,
                                  @BindingNode(Page.class) final Page page,
                                  int delay) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (page.isExited()) {
                    return;
                }
                App app = page.getApp();
                app.exit();
            }
        };

        if (delay != 0) {
            ExecutorUtils.runOnMain(runnable, delay);
        } else {
            runnable.run();
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Same exit logic as exitApp, but the bridge runs it on the UI thread.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public BridgeResponse exitTinyApp(@BindingParam(value = "closeActionType") final String closeActionType,
                                      @BindingParam(value = "animated", booleanDefault = true) final boolean animated,
                                      @BindingNode(Page.class) final Page page,
                                      int delay) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (page.isExited()) {
                    return;
                }
                App app = page.getApp();
                app.exit();
            }
        };

        if (delay != 0) {
            ExecutorUtils.runOnMain(runnable, delay);
        } else {
            runnable.run();
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Internal overload used by the close Runnable in startApp_; it passes animated=true.
     */
    private BridgeResponse exitApp(String closeActionType, Page page, int delay) {
        return exitApp(closeActionType, true, page, delay);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
