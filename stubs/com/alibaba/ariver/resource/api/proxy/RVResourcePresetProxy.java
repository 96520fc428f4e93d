// Stand-in for com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** App packages shipped inside the host app, by app id. */
public interface RVResourcePresetProxy extends Proxiable {
    Map<String, PresetPackage> getPresetPackage();

    /** The listings of the preset apps, by app id. */
    Map<String, com.alibaba.ariver.resource.api.models.AppModel> getPresetAppInfos();

    class PresetPackage {
        private final String version;
        private final String assetPath;

        public PresetPackage(String version, String assetPath) {
            this.version = version;
            this.assetPath = assetPath;
        }

        public String getVersion() {
            return version;
        }

        public String getAssetPath() {
            return assetPath;
        }
    }
}
