// Stand-in for com.alibaba.ariver.integration.RVInitializer of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionRegistry;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies a container's manifest to the engine: binds its proxies, registers its JS-API
 * extensions and extensions (classes not in this build are skipped), adds its updater rules and
 * keeps its embed views by type. Entries for another host instance (InstanceType.ALIPAY) are
 * skipped: this container is the default instance.
 */
public final class RVInitializer {
    private static final String TAG = "RVInitializer";
    private static final Map<String, EmbedViewMetaInfo> sEmbedViews = new HashMap<>();
    private static final List<Class<?>> sProxies = new ArrayList<>();
    private static final List<String> sBridgeActions = new ArrayList<>();
    private static RVManifest sProjectManifest;

    private RVInitializer() {
    }

    /**
     * The engine for a context: its manifests are applied by the container's setup
     * (MRSetupComposer), which runs before anything that needs a context here; nothing more to start.
     */
    public static synchronized void init(android.content.Context context) {
        if (sProjectManifest == null) {
            RVLogger.w(TAG, "init(context) before any manifest was applied");
        }
    }

    /** The last manifest applied: the project's own (it is applied after the engine's). */
    public static synchronized RVManifest getProjectManifest() {
        return sProjectManifest;
    }

    public static synchronized void init(RVManifest manifest) {
        sProjectManifest = manifest;
        for (RVManifest.IProxyManifest proxy : manifest.getProxies()) {
            if (proxy.getInstanceType() != InstanceType.DEFAULT) {
                continue;
            }
            if (RVProxy.registerManifest(proxy.getInterfaceClass(), proxy.getGetter())) {
                sProxies.add(proxy.getInterfaceClass());
            }
        }
        ExtensionRegistry registry = ExtensionManager.global().getExtensionRegistry();
        for (RVManifest.BridgeExtensionManifest bridge : manifest.getBridgeExtensions()) {
            if (bridge.getInstanceType() != InstanceType.DEFAULT) {
                continue;
            }
            Class<? extends BridgeExtension> clazz = bridgeClass(bridge.extensionClass);
            if (clazz != null) {
                registry.register(clazz, bridge.scope);
                sBridgeActions.addAll(bridge.actions);
            }
        }
        for (ExtensionMetaInfo info : manifest.getExtensions()) {
            registry.register(info);
        }
        AppUpdaterFactory.addRules(manifest.getAppUpdaterRules());
        sEmbedViews.putAll(manifest.getEmbedViews());
        RVLogger.d(TAG, "manifest " + manifest.getClass().getName() + ": " + sProxies.size() + " proxies, "
                + sBridgeActions.size() + " JS-APIs");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BridgeExtension> bridgeClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (BridgeExtension.class.isAssignableFrom(clazz)) {
                return (Class<? extends BridgeExtension>) clazz;
            }
            RVLogger.w(TAG, className + " is no bridge extension");
        } catch (ClassNotFoundException e) {
            RVLogger.w(TAG, "bridge extension not in this build: " + className);
        }
        return null;
    }

    public static synchronized EmbedViewMetaInfo getEmbedViewMetaInfo(String type) {
        return TextUtils.isEmpty(type) ? null : sEmbedViews.get(type);
    }

    /** The JS-APIs whose extensions the manifests registered. */
    public static synchronized List<String> getRegisteredActions() {
        return new ArrayList<>(sBridgeActions);
    }

    /** Undoes what init registered (a fresh engine). */
    public static synchronized void reset() {
        for (Class<?> clazz : sProxies) {
            RVProxy.remove(clazz);
        }
        sProxies.clear();
        sBridgeActions.clear();
        sEmbedViews.clear();
        sProjectManifest = null;
        AppUpdaterFactory.clear();
        ExtensionManager.global().getExtensionRegistry().clear();
    }
}
