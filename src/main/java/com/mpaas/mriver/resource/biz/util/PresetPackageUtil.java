/*
 * Looks up an app's preset package version in the map from RVResourcePresetProxy. A null map or a
 * missing entry gives null, which findInstalledVersion treats as no preset.
 */
package com.mpaas.mriver.resource.biz.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;

import java.util.Map;

public final class PresetPackageUtil {

    public static String getPresetVersion(String appId){
        Map<String, RVResourcePresetProxy.PresetPackage> presetPackageMap = RVProxy.get(RVResourcePresetProxy.class).getPresetPackage();

        if (presetPackageMap != null) {
            RVResourcePresetProxy.PresetPackage preset = presetPackageMap.get(appId);
            if (preset != null) {
                return preset.getVersion();
            }
        }
        return null;
    }
}
