/*
 * Entry point that wires trace debugging into an app. install picks a client type, creates a
 * TraceDebugManager that owns the reporter, and registers resource and JS-error extensions chosen
 * by client type. init then opens the WebSocket from a page, and initialTraceDebug records a base
 * time once per install. uninstall tears down the manager and clears the installed flag, which
 * init, initialTraceDebug, isConnected and isActive consult. clearWebViewCache clears the cache of
 * a page's web view, through reflection for one web view class or directly for an Android WebView.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ReceivedHeaderPoint;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tracedebug.extension.JsErrorInterceptionExtension;
import com.alibaba.ariver.tracedebug.extension.ResourceCaptureExtension;
import com.alibaba.ariver.tracedebug.extension.ResourcePercetionExtension;

import java.lang.reflect.Method;

public class TraceDebugEngineImpl implements TraceDebugEngine {

    private static final String logTag = "AriverTraceDebug:" + TraceDebugEngineImpl.class.getSimpleName();

    /**
     * Replaced on every install and set to null by uninstall.
     */
    private TraceDebugManager manager;
    /**
     * Not cleared by uninstall; only the next install replaces it, so getReporter can still return
     * the previous session's reporter.
     */
    private TraceDataReporter reporter;

    /**
     * Set only by forceSetWebSocketAddr and read during install, so it has to be set before
     * install to take effect. Null lets the manager build its default URL and show its panel.
     */
    private String webSocketAddr;

    private String clientType;

    private boolean installed;

    /**
     * Makes initialTraceDebug record the base time at most once per install; install resets it.
     */
    private boolean initialTraceDebugDone = false;

    /**
     * Volatile, so getDebugMode sees install and uninstall changes made on other threads.
     */
    private volatile TraceDebugMode debugMode;

    @Override
    public void install(App app, Bundle bundle, TraceDebugMode debugMode) {
        RVLogger.d(logTag, "install");

        this.debugMode = debugMode;

        // Must run before registerExtensions, which chooses its extension set by client type.
        initClientType(app);
        manager = new TraceDebugManager(app, webSocketAddr, this.debugMode);
        reporter = manager.getReporter();
        registerExtensions(app);

        installed = true;
        initialTraceDebugDone = false;
    }

    /**
     * With no environment service the client type is "". Otherwise the app's origin is converted
     * to a platform, and if that yields an empty value the service's default platform is used. For
     * example, an origin that converts to "" ends with defaultPlatform().
     */
    private void initClientType(App app) {
        AppModel appModel = app.getData(AppModel.class);
        RVEnvironmentService envService = RVProxy.get(RVEnvironmentService.class);
        if (envService == null) {
            clientType = "";
        } else if (appModel != null && appModel.getAppInfoModel() != null) {
            clientType = envService.convertPlatform(appModel.getAppInfoModel().getOrigin());
        }
        if (TextUtils.isEmpty(clientType) && envService != null) {
            clientType = envService.defaultPlatform();
        }
        RVLogger.d(logTag, "mDefaultClientType: " + clientType);
    }

    private void registerExtensions(App app) {
        // Only these two modes register extensions; any other mode still gets a manager and
        // reporter but no resource or JS-error capture.
        if ((debugMode == TraceDebugMode.TRACE_DEBUG || debugMode == TraceDebugMode.EXPERIENCE_DEBUG)) {
            RVLogger.d(logTag, "register extensions");
            ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
            // Client type "TB" gets JS-error interception plus one perception extension on the
            // request and response points. Every other client type gets one capture extension on
            // four resource points, so a single instance sees all those events for the app.
            if (TextUtils.equals(clientType, "TB")) {
                extensionManager.registerExtensionByPoint(app, JsErrorInterceptPoint.class, new JsErrorInterceptionExtension(reporter));
                // perception
                ResourcePercetionExtension percetionExtension = new ResourcePercetionExtension(app, reporter);
                // request
                extensionManager.registerExtensionByPoint(app, ResourcePerceptionRequestPoint.class,
                        percetionExtension);
                // response
                extensionManager.registerExtensionByPoint(app, ResourcePerceptionResponsePoint.class,
                        percetionExtension);
            } else {
                ResourceCaptureExtension captureExtension = new ResourceCaptureExtension(app, reporter);
                // intercept
                extensionManager.registerExtensionByPoint(app, ResourceInterceptRequestPoint.class,
                        captureExtension);

                // received response
                extensionManager.registerExtensionByPoint(app, ResourceReceivedResponsePoint.class,
                        captureExtension);

                // finish load
                extensionManager.registerExtensionByPoint(app, ResourceFinishLoadPoint.class,
                        captureExtension);

                // Received Header
                extensionManager.registerExtensionByPoint(app, ReceivedHeaderPoint.class,
                        captureExtension);
            }
        }
    }

    @Override
    public void init(Page page) {
        // Does nothing before install or while connected; manager.init also returns early if a
        // channel already exists.
        if (installed) {
            if (manager.isWSConnected()) {
                return;
            }

            RVLogger.d(logTag, "init");
            // The page render's user agent becomes the User-Agent header of the WebSocket request.
            manager.init(page.getApp(), page.getRender().getUserAgent());
        }
    }

    @Override
    public void initialTraceDebug(Page page, long baseTime) {
        // Checked before installed, and the flag is set only when installed, so a call made before
        // install does not block a later call made after it.
        if (initialTraceDebugDone) {
            return;
        }
        RVLogger.d(logTag, "initialTraceDebug");
        if (installed) {
            manager.initialTraceDebug(baseTime);
            initialTraceDebugDone = true;
        }
    }

    @Override
    public boolean isConnected() {
        if (installed) {
            return manager.isWSConnected();
        }
        return false;
    }

    @Override
    public void forceSetWebSocketAddr(String addr) {
        webSocketAddr = addr;
    }

    @Override
    public TraceDebugMode getDebugMode() {
        return debugMode;
    }

    @Override
    public String getClientType() {
        return clientType;
    }

    @Override
    public TraceDataReporter getReporter() {
        return reporter;
    }

    @Override
    public boolean isActive() {
        return installed;
    }

    @Override
    public void uninstall(App app) {
        RVLogger.d(logTag, "call uninstall");
        // exitTraceDebug stops the native perf monitor and closes the channel, if there is one.
        if (manager != null) {
            manager.exitTraceDebug();
        }
        debugMode = null;
        installed = false;
        manager = null;
    }

    @Override
    public void clearWebViewCache(Page page) {
        // Returns silently when the page, its render or its view is missing.
        if (page == null || page.getRender() == null ||
                page.getRender().getView() == null) {
            return;
        }
        View view = page.getRender().getView();
        try {
            Class webViewClazz = null;
            try {
                // Class.forName throws when this web view class is not on the classpath; the class
                // stays null and the code falls back to the Android WebView check.
                webViewClazz = Class.forName("com.uc.webview.export.WebView");
            } catch (Exception e) {
                // Ignore.
            }
            if (webViewClazz != null && webViewClazz.isAssignableFrom(view.getClass())) {
                Object ucWebView = webViewClazz.cast(view);
                // getDeclaredMethod throws NoSuchMethodException rather than returning null; that
                // and any reflection failure are caught by the Throwable handler below and only
                // logged.
                Method clearCache = webViewClazz.getDeclaredMethod("clearCache", boolean.class);
                if (clearCache != null) {
                    clearCache.setAccessible(true);
                    clearCache.invoke(ucWebView, true);
                    RVLogger.d(logTag, "cleared webview cache... view:" + ucWebView.toString() + ", page:" + page.toString());
                }
            } else if (view instanceof WebView) {
                WebView systemWebView = (WebView) view;
                systemWebView.clearCache(true);
                RVLogger.d(logTag, "cleared webview cache... view:" + systemWebView.toString() + ", page:" + page.toString());
            }
        } catch (Throwable tr) {
            RVLogger.e(logTag, "clearWebViewCache err", tr);
        }
    }
}
