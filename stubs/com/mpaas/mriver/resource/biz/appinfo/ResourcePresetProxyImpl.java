// Stand-in for com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;

import java.util.Collections;
import java.util.Map;

/** The container's preset packages: this app ships none inside it. */
public class ResourcePresetProxyImpl implements RVResourcePresetProxy {
    @Override
    public Map<String, PresetPackage> getPresetPackage() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, AppModel> getPresetAppInfos() {
        return Collections.emptyMap();
    }
}
