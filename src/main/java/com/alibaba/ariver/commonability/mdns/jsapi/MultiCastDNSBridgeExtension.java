/*
 * Exposes local-network service discovery to mini-app pages as the JS APIs
 * startLocalServiceDiscovery and stopLocalServiceDiscovery. onInitialized builds a
 * MultiCastDNSManager from the application context, and onFinalized tears it down; setNode
 * supplies the App whose active page receives events. At most one discovery runs per extension at
 * a time, and the discoveryListener field marks it. Each found service is resolved, and results
 * reach the page's render as localServiceFound, localServiceResolveFail, localServiceLost or
 * localServiceDiscoveryStop events, each with its payload under "data".
 */
package com.alibaba.ariver.commonability.mdns.jsapi;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.mdns.impl.MultiCastDNS;
import com.alibaba.ariver.commonability.mdns.impl.MultiCastDNSManager;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class MultiCastDNSBridgeExtension implements BridgeExtension, NodeAware<App> {

    /**
     * Created in onInitialized, so the bridge methods depend on that having run first.
     */
    private MultiCastDNS dnsManager;

    /**
     * Non-null while a discovery is in progress. stopLocalServiceDiscovery clears it, and so does
     * a start failure reported for this same listener.
     */
    private NsdManager.DiscoveryListener discoveryListener;

    private App app;

    @ActionFilter
    @AutoCallback
    public BridgeResponse startLocalServiceDiscovery(@BindingParam(name = "serviceType") String serviceType) {
        // Null or empty service types are rejected before any NSD work starts.
        if (TextUtils.isEmpty(serviceType)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // A second start while one is active is refused rather than restarting the search.
        if (discoveryListener != null) {
            return DiscoveryBridgeResponses.REJECT;
        }
        // Assigned before discoverServices, so the identity check in onStartDiscoveryFailed can
        // match this listener.
        discoveryListener = createDiscoveryListener();
        dnsManager.discoverServices(serviceType, discoveryListener);
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse stopLocalServiceDiscovery() {
        if (discoveryListener == null){
            return DiscoveryBridgeResponses.NO_START;
        }
        dnsManager.stopServiceDiscovery(discoveryListener);
        // Cleared immediately without waiting for onDiscoveryStopped. A new start can therefore be
        // accepted before the old search reports that it has stopped.
        discoveryListener = null;
        return BridgeResponse.SUCCESS;
    }

    private NsdManager.DiscoveryListener createDiscoveryListener() {
        return new NsdManager.DiscoveryListener() {
            @Override
            public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Clears the field only if this listener is still the current one, so a late
                // failure from an earlier search cannot wipe a newer discovery. No event is sent
                // to the page here.
                if (discoveryListener == this) {
                    discoveryListener = null;
                }
            }

            @Override
            public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
                // Stop failure and stop success send the same event with null data, so the page
                // cannot tell them apart.
                sendEvent("localServiceDiscoveryStop", null);
            }

            @Override
            public final void onDiscoveryStarted(String serviceType) {}

            @Override
            public final void onDiscoveryStopped(String serviceType) {
                sendEvent("localServiceDiscoveryStop", null);
            }

            @Override
            public final void onServiceFound(NsdServiceInfo serviceInfo) {
                // Each found service gets its own resolve listener. The page learns about the
                // service only after resolution, with host and port included.
                dnsManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        JSONObject data = new JSONObject();
                        data.put("serviceType", serviceInfo.getServiceType());
                        data.put("serviceName", serviceInfo.getServiceName());
                        sendEvent("localServiceResolveFail", data);
                    }

                    @Override
                    public final void onServiceResolved(NsdServiceInfo serviceInfo) {
                        JSONObject data = new JSONObject();
                        data.put("serviceType", serviceInfo.getServiceType());
                        data.put("serviceName", serviceInfo.getServiceName());
                        // java.net.InetAddress
                        data.put("ip", serviceInfo.getHost());
                        data.put("port", serviceInfo.getPort());
                        sendEvent("localServiceFound", data);
                    }
                });
            }

            @Override
            public final void onServiceLost(NsdServiceInfo serviceInfo) {
                JSONObject data = new JSONObject();
                data.put("serviceType", serviceInfo.getServiceType());
                data.put("serviceName", serviceInfo.getServiceName());
                sendEvent("localServiceLost", data);
            }
        };
    }

    /**
     * serviceName is really the event name sent to the render. Stop events pass null data and
     * produce {"data": null}.
     */
    private void sendEvent(String serviceName, JSONObject data) {
        JSONObject params = new JSONObject();
        params.put("data", data);
        Page page = app.getActivePage();
        // With no active page the event is dropped and not queued.
        if (page == null) {
            return;
        }
        EngineUtils.sendToRender(page.getRender(), serviceName, params, null);
    }

    @Override
    public void onInitialized() {
        // 其中处理了 NSD 日志
        dnsManager = new MultiCastDNSManager();
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        dnsManager.onCreate(environmentService.getApplicationContext());
    }

    @Override
    public void onFinalized() {
        // Unregisters or stops anything still tracked by the manager, including a discovery the
        // page never stopped.
        dnsManager.onDestroy();
    }

    @Override
    public void setNode(WeakReference<App> node) {
        // A cleared reference is ignored, so any App set earlier is kept.
        if (node.get() == null) {
            return;
        }
        app = node.get();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public Permission permit() {
        return null;
    }
}
