/*
 * Builds network-mode start parameters from a link group, which is chosen by channel.
 * ASSISTANT_SCAN reads it from config and uses it only if it was requested within the last 15
 * minutes. ALIPAY_HOME_SCAN takes it from the launch's startParams. An empty link group yields
 * null, which makes the caller abandon startup; otherwise the link group and an online-server flag
 * are written into the given bundle before building.
 */
package com.alibaba.ariver.tools;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;

class RVToolsOnlineModeInitializer {
    private static final String TAG = "RVTools_OnlineModeInitializer";

    static RVToolsStartParam parseStartParam(App app, RVToolsChannel channel, StartClientBundle startClientBundle) {
        // 1.获取连接组信息
        String linkGroup = getLinkGroup(channel, startClientBundle);
        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.d(TAG, "channel=" + channel.getLabel() + ", linkGroup is empty");
            return null;
        }
        // 2.初始化参数
        Role role = channel == RVToolsChannel.ASSISTANT_SCAN ? Role.INNER_USER : Role.THIRD_PART_USER;
        startClientBundle.startParams.putString("RVTools_linkGroup", linkGroup);
        startClientBundle.startParams.putBoolean("useOnlineServer", true);
        // 3.构造启动参数
        AppModel appModel = app.getData(AppModel.class, false);
        return new RVToolsStartParam.Builder()
                .appModel(appModel)
                .role(role)
                .startMode(RVToolsStartMode.NETWORK)
                .startClientBundle(startClientBundle)
                .build();
    }

    private static String getLinkGroup(RVToolsChannel channel, StartClientBundle startClientBundle) {
        String linkGroup;
        switch (channel) {
            case ASSISTANT_SCAN:
                linkGroup = getLinkGroupFromConfigService();
                break;
            case ALIPAY_HOME_SCAN:
                linkGroup = getLinkGroupFromStartParam(startClientBundle);
                break;
            // Any other channel gets an empty link group, which parseStartParam turns into a null
            // result.
            default:
                linkGroup = "";
                break;
        }

        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.d(TAG, "linkGroup=null");
        } else {
            RVLogger.d(TAG, "linkGroup=" + linkGroup);
        }
        return linkGroup;
    }

    private static String getLinkGroupFromConfigService() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // With the default "-1" parsed as -1, a missing request time fails the date > 0 check and
        // no link group is returned.
        long date = ToolsConfigUtils.parseLong(configService.getConfig(
                "rvtools_ide_link_group_request_time", "-1"));
        String linkGroup = configService.getConfig("rvtools_ide_link_group", "");
        if (!TextUtils.isEmpty(linkGroup) && date > 0) {
            // The window is 15 × 60 × 1000 = 900000 ms: a request 10 minutes old (600000) is used,
            // one 16 minutes old (960000) is not; a time in the future gives a negative difference
            // and also passes.
            if (System.currentTimeMillis() - date <= 15 * 60 * 1000) {
                // 15分钟以内的有效
                RVLogger.d(TAG, "use memory link group, linkGroup=" + linkGroup);
                return linkGroup;
            }
        }
        return "";
    }

    private static String getLinkGroupFromStartParam(StartClientBundle startClientBundle) {
        Bundle startParams = startClientBundle.startParams;
        // Returns "" when the key is absent, which the caller treats as no link group.
        return BundleUtils.getString(startParams, "linkGroup", "");
    }
}
