/*
 * Builds the registration tables that the BaseManifest superclass exposes to the runtime: proxy
 * interfaces bound to implementations, JavaScript bridge actions bound to extension classes,
 * extension classes bound to the point interfaces they handle, app updater rules, and embed-view
 * tags bound to view classes. Each list-returning method takes the list produced by the
 * superclass, appends entries in a fixed order and hands the same list back, so the result is the
 * base entries followed by the ones added here. The proxy table changes shape at run time,
 * depending on which components MPInfo reports as present. No mutable state is kept between calls,
 * so each call builds and returns its tables afresh.
 */
package com.mpaas.mriver.integration;

import static com.alibaba.ariver.integration.RVManifest.BridgeExtensionManifest.makeRaw;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.integration.BaseManifest;
import com.alibaba.ariver.integration.RVManifest.BridgeExtensionManifest;
import com.alibaba.ariver.integration.RVManifest.IProxyManifest;
import com.alibaba.ariver.integration.RVManifest.LazyProxyManifest;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.integration.proxy.impl.DefaultLoggerProxyImpl;
import com.alibaba.ariver.jsapi.logging.RVPerformanceTrackerImpl;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.RVProxy.LazyGetter;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVMultimediaProxy;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.api.proxy.DynamicPluginPermissionProxy;
import com.alibaba.ariver.permission.api.proxy.Oauth2AuthCodeService;
import com.alibaba.ariver.permission.api.proxy.SettingExtendProxy;
import com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.v8worker.V8Proxy;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.mriver.base.proxy.AlipayOpenAuthViewProxy;
import com.mpaas.mriver.base.proxy.AppUpdaterProxy;
import com.mpaas.mriver.engine.MREngineFactory;
import com.mpaas.mriver.engine.worker.NXWorkerFactory;
import com.mpaas.mriver.engine.worker.WorkerFactory;
import com.mpaas.mriver.integration.api.HalfScreenNavProxy;
import com.mpaas.mriver.integration.app.MRAppFactory;
import com.mpaas.mriver.integration.config.MRConfigService;
import com.mpaas.mriver.integration.cube.CubeAdapter;
import com.mpaas.mriver.integration.debug.MRRemoteDebugProxy;
import com.mpaas.mriver.integration.debug.MriverDebugConsoleProxyImpl;
import com.mpaas.mriver.integration.embed.MREmbedViewFactory;
import com.mpaas.mriver.integration.engine.AriverV8Proxy;
import com.mpaas.mriver.integration.extensions.DynamicPluginPermissionChecker;
import com.mpaas.mriver.integration.extensions.MREmbedViewBridgeExtension;
import com.mpaas.mriver.integration.extensions.NebulaAuthDialogProxy;
import com.mpaas.mriver.integration.halfscreen.HalfScreenNavProxyImpl;
import com.mpaas.mriver.integration.page.MRPageFactory;
import com.mpaas.mriver.integration.permission.MRSettingExtendProxy;
import com.mpaas.mriver.integration.point.EmbedViewPoint;
import com.mpaas.mriver.integration.proxy.MRAppPrepareProxy;
import com.mpaas.mriver.integration.proxy.MRBridgeInterceptProxyImpl;
import com.mpaas.mriver.integration.proxy.MREventTracker;
import com.mpaas.mriver.integration.proxy.MriverExecutorService;
import com.mpaas.mriver.integration.proxy.MultimediaProxyImpl;
import com.mpaas.mriver.integration.proxy.NebulaCommonAbilityProxy;
import com.mpaas.mriver.integration.proxy.NebulaEnvironmentService;
import com.mpaas.mriver.integration.proxy.NebulaFileProxy;
import com.mpaas.mriver.integration.proxy.NebulaKVStorageProxyImpl;
import com.mpaas.mriver.integration.proxy.NebulaTransportService;
import com.mpaas.mriver.integration.resource.ResourceEnvironmentProxyImpl;
import com.mpaas.mriver.integration.rpc.DefaultRpcProxyImpl;
import com.mpaas.mriver.integration.view.MRViewFactory;
import com.mpaas.mriver.jsapi.JsapiBridgeManifestFactory;
import com.mpaas.mriver.resource.ResourcePathProxyImpl;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.PluginResourceManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourceManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourceNetworkProxyImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小程序 Manifest 配置
 *  1. 代理
 *  2. 扩展
 */
public class MriverManifest extends BaseManifest {

    /**
     * Returns the proxy table: most entries pair an interface class with an anonymous LazyGetter
     * that constructs the implementation, and a few name the implementation only by bundle and
     * class strings. One branch depends on installed components, so the list length varies at run
     * time.
     */
    @Override
    public List<IProxyManifest> getProxies() {
        // The base list is extended in place rather than copied, so the list returned by
        // BaseManifest.getProxies must accept add; an immutable list would throw
        // UnsupportedOperationException on the first add below.
        List<IProxyManifest> proxyManifests = super.getProxies();
        // The manifest holds only the getter, so no implementation object is created while this
        // table is built; construction is deferred until get() runs, and each get() call builds a
        // new instance because nothing here caches it.
        proxyManifests.add(new LazyProxyManifest(RVLogger.Proxy.class, new LazyGetter<RVLogger.Proxy>() {
            @Override
            public RVLogger.Proxy get() {
                return new DefaultLoggerProxyImpl();
            }
        }));

        // The environment service is bound to NebulaEnvironmentService; like every getter in this
        // method it takes no arguments, so its implementation must be constructible without
        // context from this manifest.
        proxyManifests.add(new LazyProxyManifest(RVEnvironmentService.class, new LazyGetter<RVEnvironmentService>() {
            @Override
            public RVEnvironmentService get() {
                return new NebulaEnvironmentService();
            }
        }));

        // Preset resource handling and the app info, resource and plugin resource managers further
        // down all come from the resource module's appinfo package, so these four bindings change
        // together if that module is swapped.
        proxyManifests.add(new LazyProxyManifest(RVResourcePresetProxy.class, new LazyGetter<RVResourcePresetProxy>() {
            @Override
            public RVResourcePresetProxy get() {
                return new ResourcePresetProxyImpl();
            }
        }));

        // The executor service used by the runtime for scheduled and background work is bound
        // here; replacing it affects every caller that obtains RVExecutorService through RVProxy.
        proxyManifests.add(new LazyProxyManifest(RVExecutorService.class, new LazyGetter<RVExecutorService>() {
            @Override
            public RVExecutorService get() {
                return new MriverExecutorService();
            }
        }));

        // The engine factory binding decides which engine implementation the runtime builds, so
        // this entry pairs with the WorkerFactory binding below when the engine stack is changed.
        proxyManifests.add(new LazyProxyManifest(EngineFactory.class, new LazyGetter<EngineFactory>() {
            @Override
            public EngineFactory get() {
                return new MREngineFactory();
            }
        }));

        // MriverStartClientProxy lives in this same package, which is why it needs no import.
        proxyManifests.add(new LazyProxyManifest(RVClientStarter.class, new LazyGetter<RVClientStarter>() {
            @Override
            public RVClientStarter get() {
                return new MriverStartClientProxy();
            }
        }));

        // Config lookups through RVConfigService go to MRConfigService from the config package of
        // this module.
        proxyManifests.add(new LazyProxyManifest(RVConfigService.class, new LazyGetter<RVConfigService>() {
            @Override
            public RVConfigService get() {
                return new MRConfigService();
            }
        }));

        // Unlike most entries here, the authentication binding uses the library's own
        // DefaultAuthenticationProxyImpl instead of a class from this module.
        proxyManifests.add(new LazyProxyManifest(AuthenticationProxy.class, new LazyGetter<AuthenticationProxy>() {
            @Override
            public AuthenticationProxy get() {
                return new DefaultAuthenticationProxyImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVAppInfoManager.class, new LazyGetter<RVAppInfoManager>() {
            @Override
            public RVAppInfoManager get() {
                return new AppInfoManagerImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVResourceManager.class, new LazyGetter<RVResourceManager>() {
            @Override
            public RVResourceManager get() {
                return new ResourceManagerImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVPluginResourceManager.class, new LazyGetter<RVPluginResourceManager>() {
            @Override
            public RVPluginResourceManager get() {
                return new PluginResourceManagerImpl();
            }
        }));

        // Network transport through RVTransportService is bound to NebulaTransportService from
        // this module's proxy package.
        proxyManifests.add(new LazyProxyManifest(RVTransportService.class, new LazyGetter<RVTransportService>() {
            @Override
            public RVTransportService get() {
                return new NebulaTransportService();
            }
        }));

        // The V8 proxy interface from the v8worker package is served by AriverV8Proxy from this
        // module's engine package.
        proxyManifests.add(new LazyProxyManifest(V8Proxy.class, new LazyGetter<V8Proxy>() {
            @Override
            public V8Proxy get() {
                return new AriverV8Proxy();
            }
        }));

        // Authorization dialogs and dynamic plugin permission checks are bound in consecutive
        // entries; both come from this module's extensions package.
        proxyManifests.add(new LazyProxyManifest(AuthDialogProxy.class, new LazyGetter<AuthDialogProxy>() {
            @Override
            public AuthDialogProxy get() {
                return new NebulaAuthDialogProxy();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(DynamicPluginPermissionProxy.class, new LazyGetter<DynamicPluginPermissionProxy>() {
            @Override
            public DynamicPluginPermissionProxy get() {
                return new DynamicPluginPermissionChecker();
            }
        }));

        // Embed views are produced by MREmbedViewFactory; the tag-to-class table that
        // getEmbedViews returns is built separately at the end of this class.
        proxyManifests.add(new LazyProxyManifest(EmbedViewProvider.class, new LazyGetter<EmbedViewProvider>() {
            @Override
            public EmbedViewProvider get() {
                return new MREmbedViewFactory();
            }
        }));

        // Key-value storage is served by NebulaKVStorageProxyImpl; the storage bridge actions are
        // registered through JsapiBridgeManifestFactory in getBridgeExtensions.
        proxyManifests.add(new LazyProxyManifest(KVStorageProxy.class, new LazyGetter<KVStorageProxy>() {
            @Override
            public KVStorageProxy get() {
                return new NebulaKVStorageProxyImpl();
            }
        }));

        // The performance tracker is the library's RVPerformanceTrackerImpl from the jsapi logging
        // package rather than a class from this module.
        proxyManifests.add(new LazyProxyManifest(RVPerformanceTracker.class, new LazyGetter<RVPerformanceTracker>() {
            @Override
            public RVPerformanceTracker get() {
                return new RVPerformanceTrackerImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVResourceEnviromentProxy.class, new LazyGetter<RVResourceEnviromentProxy>() {
            @Override
            public RVResourceEnviromentProxy get() {
                return new ResourceEnvironmentProxyImpl();
            }
        }));

        // The debug console proxy and the remote debug proxy a few entries below are both bound to
        // classes from this module's debug package.
        proxyManifests.add(new LazyProxyManifest(RVDebugConsoleProxy.class, new LazyGetter<RVDebugConsoleProxy>() {
            @Override
            public RVDebugConsoleProxy get() {
                return new MriverDebugConsoleProxyImpl();
            }
        }));

        // The path and network proxies for resources are interfaces declared by the resource
        // module's api package itself, not by the base library.
        proxyManifests.add(new LazyProxyManifest(MRResourcePathProxy.class, new LazyGetter<MRResourcePathProxy>() {
            @Override
            public MRResourcePathProxy get() {
                return new ResourcePathProxyImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(MRResourceNetworkProxy.class, new LazyGetter<MRResourceNetworkProxy>() {
            @Override
            public MRResourceNetworkProxy get() {
                return new ResourceNetworkProxyImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVRemoteDebugProxy.class, new LazyGetter<RVRemoteDebugProxy>() {
            @Override
            public RVRemoteDebugProxy get() {
                return new MRRemoteDebugProxy();
            }
        }));

        // Bridge calls pass through MRBridgeInterceptProxyImpl, bound here as the
        // RVBridgeInterceptProxy implementation.
        proxyManifests.add(new LazyProxyManifest(RVBridgeInterceptProxy.class, new LazyGetter<RVBridgeInterceptProxy>() {
            @Override
            public RVBridgeInterceptProxy get() {
                return new MRBridgeInterceptProxyImpl();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVFileAbilityProxy.class, new LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new NebulaFileProxy();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(RVMultimediaProxy.class, new LazyGetter<RVMultimediaProxy>() {
            @Override
            public RVMultimediaProxy get() {
                return new MultimediaProxyImpl();
            }
        }));

        // Setting extensions for permissions are bound to MRSettingExtendProxy from this module's
        // permission package.
        proxyManifests.add(new LazyProxyManifest(SettingExtendProxy.class, new LazyGetter<SettingExtendProxy>() {
            @Override
            public SettingExtendProxy get() {
                return new MRSettingExtendProxy();
            }
        }));

        proxyManifests.add(new LazyProxyManifest(EventTracker.class, new LazyGetter<EventTracker>() {
            @Override
            public EventTracker get() {
                return new MREventTracker();
            }
        }));

        // Common device abilities and file abilities above use implementations from this module's
        // proxy package.
        proxyManifests.add(new LazyProxyManifest(RVCommonAbilityProxy.class, new LazyGetter<RVCommonAbilityProxy>() {
            @Override
            public RVCommonAbilityProxy get() {
                return new NebulaCommonAbilityProxy();
            }
        }));

        // WorkerFactory is an interface from the engine's worker package and is bound to
        // NXWorkerFactory from that same package.
        proxyManifests.add(new LazyProxyManifest(WorkerFactory.class, new LazyGetter<WorkerFactory>() {
            @Override
            public WorkerFactory get() {
                return new NXWorkerFactory();
            }
        }));

        // This is the last of the 31 getter-based entries added unconditionally; from here the
        // list switches to string-named implementations.
        proxyManifests.add(new LazyProxyManifest(RVPrepareStateProxy.class, new LazyGetter<RVPrepareStateProxy>() {
            @Override
            public RVPrepareStateProxy get() {
                return new MRAppPrepareProxy();
            }
        }));

        // The implementation is given only as a bundle name plus a fully qualified class name, so
        // this file holds no compile-time reference to it and compiles even if that class is
        // absent from the build.
        proxyManifests.add(new LazyProxyManifest(RVResourceDownloadProxy.class,
                "com-mpaas-mriver-mriverresource",
                "com.mpaas.mriver.resource.biz.proxy.MriverResourceCustomDownloadProxy"));

        // This entry and the two after it name classes from the same bundle string, so all three
        // depend on that bundle being resolvable by the runtime.
        proxyManifests.add(new LazyProxyManifest(Oauth2AuthCodeService.class,
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.proxy.Oauth2AuthCodeServiceImpl"));

        // RVRpcProxy is registered here with an instanceType tag and again a few lines below with
        // a plain getter; the two entries differ only in that tag, so which one applies is decided
        // by the instance type, not by this list.
        proxyManifests.add(new LazyProxyManifest(RVRpcProxy.class,
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.proxy.InsideRpcImpl").instanceType(InstanceType.ALIPAY));

        // The open-auth view proxy interface is declared in this project's base module while its
        // implementation is named by string in the same bundle as the entry above.
        proxyManifests.add(new LazyProxyManifest(AlipayOpenAuthViewProxy.class,
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.proxy.OpenAuthViewProxyImpl"));

        // Untagged RVRpcProxy binding backed by DefaultRpcProxyImpl; it coexists with the tagged
        // string-named entry added just before.
        proxyManifests.add(new LazyProxyManifest(RVRpcProxy.class, new LazyGetter<RVRpcProxy>() {
            @Override
            public RVRpcProxy get() {
                return new DefaultRpcProxyImpl();
            }
        }));

        // Either of the two component identifiers reported by MPInfo selects this branch; only one
        // MPInfo match is needed because the checks are joined with a logical or.
        if (MPInfo.hasComponent("com.mpaas.core.spi.component.cube-mriver")
                || MPInfo.hasComponent("com.mpaas.core.spi.component.CubeMriver")) {
            // The reflective call looks up registerProxies(List) as a static method and passes the
            // same proxy list, so anything it registers is appended in place before the list is
            // returned.
            try {
                Class.forName("com.mpaas.mriver.integration.cube.CubeAdapter")
                        .getMethod("registerProxies", List.class)
                        .invoke(null, proxyManifests);
            } catch (Exception exception) {
                // Any exception from the class lookup, method lookup or invocation is logged with
                // its stack trace and not rethrown, so execution continues to the next statement
                // either way.
                Log.e("MriverManifest", "CubeAdapter.registerProxies exception", exception);
            }
            CubeAdapter.registerProxies(proxyManifests);
        } else {
            // Without the component, the app, page and view factories are bound to this module's
            // own implementations; these three entries exist only in this branch.
            proxyManifests.add(new LazyProxyManifest(RVAppFactory.class, new LazyGetter<RVAppFactory>() {
                @Override
                public RVAppFactory get() {
                    return new MRAppFactory();
                }
            }));

            proxyManifests.add(new LazyProxyManifest(RVPageFactory.class, new LazyGetter<RVPageFactory>() {
                @Override
                public RVPageFactory get() {
                    return new MRPageFactory();
                }
            }));

            proxyManifests.add(new LazyProxyManifest(RVViewFactory.class, new LazyGetter<RVViewFactory>() {
                @Override
                public RVViewFactory get() {
                    return new MRViewFactory();
                }
            }));
        }
        // Added after the if/else, so the half-screen navigation proxy is registered in both
        // branches.
        proxyManifests.add(new LazyProxyManifest(HalfScreenNavProxy.class, new LazyGetter<HalfScreenNavProxy>() {
            @Override
            public HalfScreenNavProxy get() {
                return new HalfScreenNavProxyImpl();
            }
        }));

        // Worked count: with a base list of n entries, the else branch returns n + 40 (31 getters,
        // 5 string or tagged entries, 3 factories, 1 half-screen); the component branch returns n
        // + 37 plus whatever the adapter appended.
        return proxyManifests;
    }

    /**
     * Returns the bridge table: each entry maps a list of JavaScript-callable action names to one
     * extension class, given by bundle name and class name, optionally with a scope class.
     */
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // As in getProxies, the base list is appended to in place, so it must be mutable.
        List<BridgeExtensionManifest> bridgeExtensionManifests = super.getBridgeExtensions();
        // view
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.extension.ExtraTitleBarBridgeExtension",
                Arrays.asList("setOptionMenu", "hideOptionMenuItem"),
                Page.class));

        // makeRaw takes the bundle name, the extension class name as a string, the action names it
        // serves, and optionally Page.class or App.class as the scope; the class itself is not
        // loaded by this call.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.ShareMenuBridgeExtension",
                Arrays.asList("hideShareMenu"),
                Page.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.WebContentBridgeExtension",
                Arrays.asList("setCanPullDown", "startPullDownRefresh", "restorePullToRefresh", "setBackgroundColor", "setBackgroundTextStyle"),
                Page.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.MultiLevelSelectBridgeExtension",
                Arrays.asList("beehiveMultilevelSelect", "beehiveOptionsPicker"),
                Page.class));

        // This entry, like several others below, passes no scope class, so it uses the
        // four-argument makeRaw form without Page.class or App.class.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.location.LocationBridgeExtension",
                Arrays.asList("getCurrentLocation", "openLocation", "beehiveGetPOI")));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.city.CityPickerBridgeExtension",
                Arrays.asList("setLocatedCity", "getCities"),
                Page.class));

        // Network request actions are scoped to App rather than Page, in contrast to the title bar
        // and pull-down actions above, which use Page.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.request.TinyAppRequestExtension",
                Arrays.asList("request", "operateRequestTask", "httpRequest"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.DefaultAlipayExtension",
                Arrays.asList("tinyAppConfig", "setAppxVersion", "getConfig4Appx", "getServerTime"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.extension.TitlebarInfoExtension",
                Arrays.asList("getMenuButtonBoundingClientRect"),
                Page.class));

        // The storage entry is built by JsapiBridgeManifestFactory instead of an inline makeRaw
        // call, so its action names and scope are defined there.
        bridgeExtensionManifests.add(JsapiBridgeManifestFactory.getStorageBridgeManifest());

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.update.UpdateManagerBridgeExtension",
                Arrays.asList("registerUpdateManager", "applyUpdate"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.ChooseImageBridgeExtension",
                Arrays.asList("chooseImage"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.ui.H5OfficeViewerExtension",
                Arrays.asList("openDocument"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.ui.H5OfficeViewerExtension",
                Arrays.asList("openDocument"),
                App.class));

        // Image viewing, saving, compressing and info lookup are each registered as a separate
        // App-scoped extension class from the jsapi media package.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.ImageViewerBridgeExtension",
                Arrays.asList("imageViewer"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.SaveImageBridgeExtension",
                Arrays.asList("saveImage", "h5PageLongClick"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.CompressImageBridgeExtension",
                Arrays.asList("compressImage"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.GetImageInfoBridgeExtension",
                Arrays.asList("getImageInfo"),
                App.class));

        // Upload and download each pair a start action with an operate...Task action, both served
        // by the same extension class so that task control reaches the instance that owns the
        // task.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.network.FileUploadBridgeExtension",
                Arrays.asList("uploadFile", "operateUploadTask"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.network.FileDownloadBridgeExtension",
                Arrays.asList("downloadFile", "operateDownloadTask"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.screenshot.UserSnapshotMonitorBridgeExtension",
                Arrays.asList("addScreenshotListener"),
                Page.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.rsa.RsaBridgeExtension",
                Arrays.asList("rsa"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.scan.ScanBridgeExtension",
                Arrays.asList("scan"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.media.ChooseVideoBridgeExtension",
                Arrays.asList("chooseVideo"),
                App.class));

        // App lifecycle actions such as exitApp and startApp are registered without a scope class.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.AppBridgeExtension",
                Arrays.asList("exitApp", "exitTinyApp", "openEmbeddedMiniProgram", "startApp")));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.RemoteLogBridgeExtension",
                Arrays.asList("remoteLog", "reportTinyData", "reportData"),
                App.class));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.MiniAppNavigationExtension",
                Arrays.asList("navigateToMiniProgram", "navigateBackMiniProgram"),
                App.class));

        // Action names can contain dots; these three NBComponent actions are served by
        // MREmbedViewBridgeExtension, which is also registered for EmbedViewPoint in
        // getExtensions.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.MREmbedViewBridgeExtension",
                Arrays.asList("NBComponent.render", "NBComponent.sendMessage", "NBComponent.remove")
        ));

        // This entry uses a different bundle string from the surrounding ones although it sits in
        // the same list; the bundle string must match the bundle that actually holds the class.
        bridgeExtensionManifests.add(makeRaw(
                "com-alibaba-ariver-ariver",
                "com.alibaba.ariver.console.jsapi.DebugPanelBridgeExtension",
                Arrays.asList("showToggleButton", "toggleDebugPanel", "shouldShowConsoleBtn", "sendMessageFromVConsoleToAppx", "tinyDebugConsole"),
                App.class));
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.rpc.RpcBridgeExtension",
                Arrays.asList("rpc"),
                App.class));
        // UCKeyboardExtension is registered here for keyboard actions and again in getExtensions
        // for page and back-key points, so changes to that class affect both tables.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.uc.webview.UCKeyboardExtension",
                Arrays.asList("setInputTextChanged", "setKeyboardType", "hideKeyboard", "hideAllKeyboard"),
                App.class
        ));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.jsapi.system.SystemBridgeExtension",
                Arrays.asList("openInBrowser"),
                App.class
        ));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.keepalive.KeepAliveBridgeExtension",
                Arrays.asList("skipKeepAlive"),
                App.class
        ));

        // All nine foreground-audio actions are routed to one App-scoped class, so the state they
        // share (the current foreground audio) lives in a single extension per scope.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.audio.ForeGroundAudioBridgeExtension",
                Arrays.asList("startMonitorForegroundAudio",
                        "stopMonitorForegroundAudio",
                        "getForegroundAudioOption",
                        "setForegroundAudioOption",
                        "playForegroundAudio",
                        "pauseForegroundAudio",
                        "stopForegroundAudio",
                        "seekForegroundAudio",
                        "destroyForegroundAudio"),
                App.class
        ));

        // The background-audio class serves ten actions, including two read-only state queries
        // alongside the playback controls.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.audio.BackGroundAudioBridgeExtension",
                Arrays.asList("startMonitorBackgroundAudio",
                        "stopMonitorBackgroundAudio",
                        "getBackgroundAudioOption",
                        "setBackgroundAudioOption",
                        "playBackgroundAudio",
                        "pauseBackgroundAudio",
                        "stopBackgroundAudio",
                        "seekBackgroundAudio",
                        "getBackgroundAudioPlayerState",
                        "getAudioPlayStateRecord"
                ),
                App.class
        ));

        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.openauth.OpenAuthExtension",
                Arrays.asList("getAuthorize", "getAuthCode", "getAuthUserInfo", "getComponentAuth")
        ));

        bridgeExtensionManifests.add(makeRaw("com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.rpc.TinyAppxRpcBridgeExtension",
                Arrays.asList("appxrpc"),
                App.class));
        // The class package differs from the bundle string given here; makeRaw only records the
        // two strings, so their pairing is not checked at this point.
        bridgeExtensionManifests.add(makeRaw("com-mpaas-mriver-mriver",
                "com.alipay.mobile.canvas.tinyapp.CanvasPreloadImagePlugin",
                Arrays.asList("preloadCanvasImage", "loadCanvasFontFace"),
                App.class));
        bridgeExtensionManifests.add(makeRaw("com-mpaas-mriver-mriver",
                "com.alipay.mobile.canvas.tinyapp.PrecompileWebGLShaderPlugin",
                Arrays.asList("precompileWebGLShader"),
                App.class));
        // From here to the beehive entry, the bridge entries carry an instanceType tag, limiting
        // them to instances of that type.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.rpc.TinyRpcBridgeExtension",
                Arrays.asList("tinyRpc"),
                App.class).instanceType(InstanceType.ALIPAY));
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.extension.StdTradePayBridgeExtension",
                Arrays.asList("tradePay"),
                App.class).instanceType(InstanceType.ALIPAY));
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.extension.AliAutoLoginBridgeExtension",
                Arrays.asList("aliAutoLogin"),
                App.class).instanceType(InstanceType.ALIPAY));

        // Action names may carry a prefix with a dot, as in mp.getAuthIdentity; the name is
        // matched as a whole string.
        bridgeExtensionManifests.add(makeRaw(
                "com-mpaas-open-opensdk",
                "com.mpaas.opensdk.extension.GetAuthIdentifyBridgeExtension",
                Arrays.asList("mp.getAuthIdentity"),
                App.class).instanceType(InstanceType.ALIPAY));

        // The video poster action is Page-scoped and comes from a separate bundle, the same one
        // that supplies several embed views in getEmbedViews.
        bridgeExtensionManifests.add(makeRaw(
                "android-phone-wallet-beehive",
                "com.alipay.mobile.beehive.video.h5.MRVideoExtension",
                Arrays.asList("getPosterFromVideoUrl"),
                Page.class));
        // The returned list keeps insertion order, so base entries come first and the tagged
        // entries follow the untagged ones.
        return bridgeExtensionManifests;
    }

    /**
     * Returns the extension table: each ExtensionMetaInfo names an extension class by bundle and
     * class string, the fully qualified names of the point interfaces it implements, and
     * optionally a scope class.
     */
    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        // Appended to in place like the other two tables, so the superclass list must accept add.
        List<ExtensionMetaInfo> extensionMetaInfos = super.getExtensions();

        // Collections.singletonList is used for a single point here, while the later entries use
        // Arrays.asList even for one point; both are fixed-size lists.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.BridgeAccessExtension",
                Collections.singletonList("com.alibaba.ariver.engine.api.security.BridgeAccessPoint"),
                App.class
        ));

        // One dialog extension covers three point types, so dialog, prompt and agreement
        // confirmation all reach the same class.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.extension.NebulaDialogExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.dialog.DialogPoint",
                        "com.alibaba.ariver.app.api.point.dialog.PromptPoint",
                        "com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint")
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.extension.TitleBarExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint",
                        "com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint")
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateExtension",
                Arrays.asList(
                        "com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint"),
                Page.class));

        // The dispatch and result points are both handled so the extension sees a native call
        // before and after it runs.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.menu.state.TinyMenuActionStateExtension",
                Arrays.asList(
                        "com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint",
                        "com.alibaba.ariver.engine.api.point.NativeCallResultPoint"),
                Page.class));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.view.actionsheet.MRActionSheetExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint"
                )
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.resource.extensions.ResourceProviderExtension",
                Arrays.asList(
                        "com.alibaba.ariver.resource.api.extension.ResourceProviderPoint"
                )
        ));

        // NativeCallResultPoint is also implemented by TinyMenuActionStateExtension above, so more
        // than one extension is registered for the same point.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.SystemInfoInterceptor",
                Arrays.asList(
                        "com.alibaba.ariver.engine.api.point.NativeCallResultPoint"
                )
        ));

        // The snapshot extension listens to six page and app lifecycle points; AppDestroyPoint
        // lets it react when the whole app ends, not just a page.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.jsapi.screenshot.SnapshotExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.biz.SnapshotPoint",
                        "com.alibaba.ariver.app.api.point.page.PageResumePoint",
                        "com.alibaba.ariver.app.api.point.page.PagePausePoint",
                        "com.alibaba.ariver.app.api.point.page.PageEnterPoint",
                        "com.alibaba.ariver.app.api.point.page.PageExitPoint",
                        "com.alibaba.ariver.app.api.point.app.AppDestroyPoint"
                )
        ));

        // PagePausePoint appears in five entries in this list (here and in the snapshot, keyboard,
        // track and SPM tracking entries), so several extensions receive each page pause.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.SnapshotSaveExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.PagePausePoint"
                )
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.resource.PackageQueryExtension",
                Arrays.asList(
                        "com.alibaba.ariver.resource.api.extension.PackageQueryPoint"
                )
        ));


        // The point names are plain strings, so a misspelled name fails only when the runtime
        // resolves it, not at compile time.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.uc.webview.UCKeyboardExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.PagePausePoint",
                        "com.alibaba.ariver.app.api.point.page.BackPressedPoint",
                        "com.alibaba.ariver.app.api.point.app.PushWindowPoint",
                        "com.alibaba.ariver.app.api.point.app.BackKeyDownPoint"
                )
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.TrackExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.PagePausePoint",
                        "com.alibaba.ariver.app.api.point.page.PageEnterPoint"
                )
        ));
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.WhiteScreenCheckExtension",
                Arrays.asList(
                        "com.mpaas.mriver.integration.point.WhiteScreenCheckPoint"
                ),
                App.class
        ));
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.tracker.SpmTrackExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.PageEnterPoint",
                        "com.alibaba.ariver.app.api.point.page.PageResumePoint",
                        "com.alibaba.ariver.app.api.point.page.PagePausePoint",
                        "com.alibaba.ariver.app.api.point.page.PageExitPoint",
                        "com.mpaas.mriver.integration.point.ReportTinyDataPoint"
                )
        ));
        // PageBackInterceptor and the beehive video interceptor below, together with
        // UCKeyboardExtension above, all register for BackPressedPoint and BackKeyDownPoint.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.app.PageBackInterceptor",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.BackPressedPoint",
                        "com.alibaba.ariver.app.api.point.app.BackKeyDownPoint"
                )
        ));
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "android-phone-wallet-beehive",
                "com.alipay.mobile.beehive.video.h5.MRBeeVideoBackInterceptor",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.page.BackPressedPoint",
                        "com.alibaba.ariver.app.api.point.app.BackKeyDownPoint"
                )
        ));

        // Only AppStartPoint is listed, with no scope class.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.point.RVAppStartExtension",
                Arrays.asList("com.alibaba.ariver.app.api.point.app.AppStartPoint")));

        // The app load interceptor registers for both the interceptor point and the load result
        // point, so it sees the load request and its outcome.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.app.AppLoadInterceptor",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint",
                        "com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint")
        ));


        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.TinyAppUrlIntercepExtension",
                Arrays.asList(
                        "com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint"
                )
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.NebulaToastExtension",
                Arrays.asList(
                        "com.alibaba.ariver.app.api.point.view.ToastPoint"
                )
        ));

        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                "com.mpaas.mriver.integration.extensions.WebContentExtension",
                Arrays.asList(
                        "com.mpaas.mriver.engine.extensions.page.PageFinishedPoint"
                )
        ));


        // The bundle string here names a different bundle from the class's own package prefix; the
        // two strings are recorded as given.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-alibaba-ariver-ariver",
                "com.mpaas.mriver.integration.extensions.DebugConsoleExtension",
                Arrays.asList(
                        "com.alibaba.ariver.console.DebugConsolePoint"
                ),
                App.class
        ));

        // Class literals are used here instead of strings, so renaming MREmbedViewBridgeExtension
        // or EmbedViewPoint is caught at compile time and this entry follows the rename.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                "com-mpaas-mriver-mriver",
                MREmbedViewBridgeExtension.class.getName(),
                Arrays.asList(
                        EmbedViewPoint.class.getName()
                ),
                Page.class
        ));


        return extensionMetaInfos;
    }

    /**
     * Returns a single updater rule that defers to whatever AppUpdaterProxy RVProxy resolves;
     * unlike the other methods it does not start from the superclass result.
     */
    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        // A fresh list is built, so any rules the superclass might supply are not included in the
        // result.
        List<AppUpdaterFactory.Rule> rules = new ArrayList<>();

        // findUpdater is synchronized on this anonymous rule object, so concurrent lookups through
        // the rule run one at a time.
        rules.add(new AppUpdaterFactory.Rule() {
            @Override
            public synchronized IAppUpdater findUpdater(String appId, Bundle startParams) {
                // appId and startParams are passed through unchanged; the updater returned,
                // including a null one, comes entirely from the proxy.
                return RVProxy.get(AppUpdaterProxy.class).getAppUpdater(appId, startParams);
            }
        });

        return rules;
    }

    /**
     * Maps each embed-view tag used in pages to the bundle and class that render it.
     */
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        // A new HashMap is built on every call and keys are unique, so no entry overwrites
        // another; a repeated put of a tag would keep only the last value.
        Map<String, EmbedViewMetaInfo> metas = new HashMap<String, EmbedViewMetaInfo>();

        // The first two tags are served by classes from this module's embed package; the remaining
        // five come from other bundles.
        metas.put("web-view", new EmbedViewMetaInfo("com-mpaas-mriver-mriver", "com.mpaas.mriver.integration.embed.MREmbedWebView"));
        metas.put("mpaas-component", new EmbedViewMetaInfo("com-mpaas-mriver-mriver", "com.mpaas.mriver.integration.embed.MRComponentView"));

        // The video, live-player and lottieview tags share one bundle, while canvas and camera
        // each use their own bundle.
        metas.put("video", new EmbedViewMetaInfo("android-phone-wallet-beehive", "com.alipay.mobile.beehive.video.h5.MRBeeVideoPlayerView"));
        metas.put("live-player", new EmbedViewMetaInfo("android-phone-wallet-beehive", "com.alipay.mobile.beehive.video.h5.MRBeeLivePlayerView"));
        metas.put("canvas", new EmbedViewMetaInfo("android-phone-wallet-canvas", "com.alipay.mobile.canvas.tinyapp.CanvasEmbedViewController"));
        metas.put("camera", new EmbedViewMetaInfo("android-phone-wallet-beecapture", "com.alipay.mobile.beehive.capture.plugin.CaptureViewComponent"));
        metas.put("lottieview", new EmbedViewMetaInfo("android-phone-wallet-beehive", "com.alipay.mobile.beehive.lottie.MRBeeLottieView"));

        // Seven tags are returned; a tag not in the map has no entry, so HashMap.get returns null
        // for it.
        return metas;
    }

}
