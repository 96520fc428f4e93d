/*
 * Builds resource packages for the engine. The main package is always a new MainResourcePackage
 * for the given context. A plugin package uses the required plugin held by the plugin resource
 * manager when one is found, and otherwise the plugin model passed in. getResourcePackages
 * supplies no extra packages.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.MainResourcePackage;
import com.alibaba.ariver.resource.content.PluginResourcePackage;

import java.util.Set;

public class PackageQueryExtension implements PackageQueryPoint {
    
    private static final String TAG = "PackageQueryExtension";
    
    @Override
    public void onInitialized() {
    }
    
    @Override
    public void onFinalized() {
    }
    
    @Override
    public ResourcePackage getMainPackage(ResourceContext resourceContext) {
        return new MainResourcePackage(resourceContext);
    }
    
    @Override
    public ResourcePackage createPluginPackage(AppModel appInfo, PluginModel plugin, ResourceContext resourceContext) {
        // When plugin is null, both lookup keys stay empty strings.
        String pluginId = "";
        String pluginVersion = "";
        if (plugin != null) {
            pluginId = plugin.getAppId();
            // A version is passed to the lookup only when the plugin is marked as
            // specified-version.
            pluginVersion = plugin.isSpecified_version() ? plugin.getVersion() : "";
        }
        
        //优先使用插件管理器中的required插件信息
        PluginModel pluginInfoModel = RVProxy.get(RVPluginResourceManager.class).getRequiredPlugin(pluginId, pluginVersion);
        // The model returned by the lookup is changed in place. It is marked specified-version
        // only when a version was passed, and then it replaces the plugin. For example, a plugin
        // with version 1.2 that is not marked specified-version is looked up with "" and yields a
        // model marked not specified.
        boolean isSpecified_version = false;
        if (pluginInfoModel != null) {
            isSpecified_version = !TextUtils.isEmpty(pluginVersion);
            pluginInfoModel.setSpecified_version(isSpecified_version);
            plugin = pluginInfoModel;
        }
        RVLogger.d(TAG, "createPluginPackage plugin: " + pluginId + " " + pluginVersion + " " +
                plugin + " " + pluginInfoModel);
        // If the lookup found nothing, the original plugin is used, which may be null.
        return new PluginResourcePackage(appInfo, plugin, resourceContext);
    }
    
    @Override
    public Set<ResourcePackage> getResourcePackages(ResourceContext resourceContext) {
        // Always null, so no extra package set is supplied.
        return null;
    }
}
