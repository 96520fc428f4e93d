// Stand-in for com.alibaba.ariver.kernel.common.RVDefaults of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common;

import android.content.Context;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.util.concurrent.Executor;

/** The kernel's own implementations of the services a container may leave unregistered. */
final class RVDefaults {
    private RVDefaults() {
    }

    static Object create(Class<?> clazz) {
        if (clazz == RVConfigService.class) {
            // no config center behind the kernel: every key answers its default
            return new RVConfigService() {
                @Override
                public String getConfig(String key, String defaultValue) {
                    return defaultValue;
                }

                @Override
                public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
                    return defaultValue;
                }

                @Override
                public String getConfigWithProcessCache(String key, String defaultValue) {
                    return defaultValue;
                }

                @Override
                public boolean getConfigBoolean(String key, boolean defaultValue) {
                    return defaultValue;
                }

                @Override
                public com.alibaba.fastjson.JSONObject getConfigJSONObject(String key) {
                    return null;
                }

                @Override
                public com.alibaba.fastjson.JSONArray getConfigJSONArray(String key) {
                    return null;
                }

                @Override
                public void clearProcessCache() {
                }

                @Override
                public void putConfigCache(String key, String value) {
                }
            };
        }
        if (clazz == RVEnvironmentService.class) {
            return new KernelEnvironment();
        }
        if (clazz == RVExecutorService.class) {
            return new RVExecutorService() {
                @Override
                public Executor getExecutor(ExecutorType type) {
                    return ExecutorUtils.executorFor(type);
                }

                @Override
                public java.util.concurrent.ScheduledThreadPoolExecutor getScheduledExecutor() {
                    return ExecutorUtils.scheduledExecutor();
                }

                @Override
                public String getCurrentScheduleType() {
                    return ExecutorUtils.getCurrentScheduleType();
                }
            };
        }
        if (clazz == com.alibaba.ariver.kernel.common.service.RVExtensionService.class) {
            return (com.alibaba.ariver.kernel.common.service.RVExtensionService)
                    com.alibaba.ariver.kernel.api.extension.ExtensionManager::global;
        }
        if (clazz == com.alibaba.ariver.kernel.api.track.EventTracker.class) {
            // no event tracking behind the kernel: events are dropped
            return new com.alibaba.ariver.kernel.api.track.DefaultEventTracker();
        }
        if (clazz == com.alibaba.ariver.kernel.common.service.RVAccountService.class) {
            // no account behind the kernel: no signed-in user
            return (com.alibaba.ariver.kernel.common.service.RVAccountService) () -> null;
        }
        if (clazz == com.alibaba.ariver.app.api.AppManager.class) {
            return new com.alibaba.ariver.app.DefaultAppManager();
        }
        // the container's own defaults, which its setup installs
        if (clazz == com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy.class) {
            return new com.mpaas.mriver.integration.proxy.DefaultMiniAppNavigatorCreator();
        }
        if (clazz == com.mpaas.mriver.integration.proxy.MRRemoteLogProxy.class) {
            // no host listener: remote logs go to the engine's log
            return (com.mpaas.mriver.integration.proxy.MRRemoteLogProxy) (type, seedId, param4) ->
                    com.alibaba.ariver.kernel.common.utils.RVLogger.d("MRRemoteLog", type + " " + seedId + " " + param4);
        }
        if (clazz == com.mpaas.mriver.base.proxy.AppUpdaterProxy.class) {
            // the container's updater (release-server query over the mPaaS RPC)
            return (com.mpaas.mriver.base.proxy.AppUpdaterProxy) (appId, startParams) ->
                    new com.mpaas.mriver.resource.biz.appinfo.NebulaAppUpdater();
        }
        if (clazz == com.mpaas.mriver.resource.api.MRResourceBizProxy.class) {
            // no host listing: no entry info, no Nebula apps, the newest version of each app
            return new com.mpaas.mriver.resource.api.MRResourceBizProxy() {
                @Override public com.alibaba.ariver.app.api.EntryInfo getEntryInfo(String appId) { return null; }
                @Override public boolean isNebulaApp(String appId) { return false; }
                @Override public String getWalletConfigVersion(String appId) { return null; }
            };
        }
        if (clazz == com.mpaas.mriver.integration.openauth.RVOpenAuthProxy.class) {
            // no host auth service: nothing is granted
            return new com.mpaas.mriver.integration.openauth.DefaultOpenAuthProxy();
        }
        if (clazz == com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy.class) {
            return new com.mpaas.mriver.integration.proxy.DefaultActivityAnimProxy();
        }
        if (clazz == com.mpaas.mriver.base.proxy.PrepareNotifyProxy.class) {
            // no host listener: preparing steps and APM events go to the engine's log
            return new com.mpaas.mriver.base.proxy.PrepareNotifyProxy() {
                @Override public void notify(String appId, com.alibaba.ariver.resource.api.prepare.PrepareStatus status) {
                    com.alibaba.ariver.kernel.common.utils.RVLogger.d("MRPrepare", appId + " step " + (status == null ? "-" : status.step + " " + status.code));
                }

                @Override public void apmEvent(String seedId, String param1, String param2, String param3, String param4) {
                    com.alibaba.ariver.kernel.common.utils.RVLogger.d("MRApm", seedId + " " + param4);
                }
            };
        }
        if (clazz == com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy.class) {
            return new DefaultFileChooser();
        }
        return null;
    }

    /**
     * A page's file input goes to the host's file chooser (the Nebula provider set with H5Utils);
     * without one, or without the page's activity, it is answered with no file.
     */
    private static final class DefaultFileChooser implements com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy {
        @Override
        public void openFileChooser(com.alibaba.ariver.app.api.Page page, android.webkit.ValueCallback uploadFile, boolean capture) {
            openFileChooser(page, uploadFile, capture, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void openFileChooser(com.alibaba.ariver.app.api.Page page, android.webkit.ValueCallback uploadFile, boolean capture,
                                    final com.mpaas.mriver.nebula.api.webview.APFileChooserParams params) {
            com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider host = com.alipay.mobile.nebula.util.H5Utils.getProvider(
                    com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider.class.getName());
            android.app.Activity activity = page == null || page.getPageContext() == null ? null : page.getPageContext().getActivity();
            com.alipay.mobile.nebula.webview.APFileChooserParams asked = params == null ? null : new com.alipay.mobile.nebula.webview.APFileChooserParams() {
                @Override public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }

                @Override public String[] getAcceptTypes() { return params.getAcceptTypes(); }
            };
            if (host != null && host.needIntercept(activity, uploadFile, capture, asked)) {
                host.openFileChooser(activity, uploadFile, capture, asked);
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
        }
    }

    /** The kernel's environment: the process's application; no product, locale or top activity of its own. */
    private static final class KernelEnvironment implements RVEnvironmentService {
        @Override
        public android.app.Application getApplicationContext() {
            return (android.app.Application) ProcessUtils.getContext();
        }

        @Override public String getProductId() { return null; }
        @Override public String getProductVersion() { return null; }
        @Override public String defaultPlatform() { return null; }
        @Override public String convertPlatform(String platformId) { return null; }
        @Override public String extractAppIdFromUrl(String url) { return null; }
        @Override public boolean isBackgroundRunning() { return false; }
        @Override public void openUrl(String url) { }
        @Override public String getAppLanguage() { return null; }
        @Override public String getAppCurrency() { return null; }
        @Override public String getAppRegion() { return null; }
        @Override public String getAppExternalStoragePath() { return null; }
        @Override public int getLpid() { return 0; }
        @Override public String getAppName() { return null; }
        @Override public int getAppLayoutDirection() { return 0; }
        @Override public java.lang.ref.WeakReference<android.app.Activity> getTopActivity() { return new java.lang.ref.WeakReference<>(null); }
        @Override public android.content.res.Resources getResources(String resourceType) { return getApplicationContext().getResources(); }
        @Override public String getAppGroup() { return null; }
    }
}
