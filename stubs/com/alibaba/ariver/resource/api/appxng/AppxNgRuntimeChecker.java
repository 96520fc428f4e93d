// Stand-in for com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appxng;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Whether an app wants its single-package (appx-ng "solo") build: its extended info says so. */
public final class AppxNgRuntimeChecker {
    private AppxNgRuntimeChecker() {
    }

    public static boolean requireAppxNgSoloPackage(AppModel appModel) {
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appxNgSoloPackageType", 0) == 1;
    }
}
