// Stand-in for com.alibaba.ariver.resource.api.extension.PackageQueryPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Set;

/** Where an app's packages come from: its main package, its plugins' and any extra ones. */
public interface PackageQueryPoint extends Extension {
    ResourcePackage getMainPackage(ResourceContext resourceContext);

    ResourcePackage createPluginPackage(AppModel appInfo, PluginModel plugin, ResourceContext resourceContext);

    Set<ResourcePackage> getResourcePackages(ResourceContext resourceContext);
}
