// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The H5 container's entry: plugin registration, the custom view provider, opening pages in the
 * container activity, and the offline-package calls. This build has no package server: updates and
 * downloads report failure.
 */
public final class MPNebula {
    /** A plugin registered by class name with its scope and the actions it takes. */
    public static final class PluginEntry {
        public final String className;
        public final String bundleName;
        public final String scope;
        public final String[] actions;

        PluginEntry(String className, String bundleName, String scope, String[] actions) {
            this.className = className;
            this.bundleName = bundleName;
            this.scope = scope;
            this.actions = actions;
        }
    }

    private static final List<PluginEntry> plugins = new ArrayList<>();
    private static H5ViewProvider viewProvider;

    private MPNebula() {
    }

    public static synchronized void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        plugins.add(new PluginEntry(className, bundleName, scope, actions));
    }

    public static synchronized List<PluginEntry> getRegisteredPlugins() {
        return Collections.unmodifiableList(new ArrayList<>(plugins));
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        viewProvider = provider;
    }

    public static H5ViewProvider getCustomViewProvider() {
        return viewProvider;
    }

    /** Opens an offline H5 app by id in the container activity. */
    public static void startApp(String appId, Bundle params) {
        Bundle extras = params == null ? new Bundle() : new Bundle(params);
        extras.putString("appId", appId);
        start(extras);
    }

    /** Opens a URL in the container activity. */
    public static void startUrl(String url, Bundle params) {
        Bundle extras = params == null ? new Bundle() : new Bundle(params);
        extras.putString("url", url);
        start(extras);
    }

    private static void start(Bundle extras) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    public static void downloadApp(String appId, MpaasNebulaDownloadCallback callback) {
        if (callback != null) {
            H5DownloadRequest request = new H5DownloadRequest();
            request.setAppId(appId);
            callback.onFailed(request, -1, "no package server");
        }
    }

    public static void installApp(String appId, MpaasNebulaInstallCallback callback) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }
}
