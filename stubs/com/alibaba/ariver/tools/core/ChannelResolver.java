// Stand-in for com.alibaba.ariver.tools.core.ChannelResolver of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;

/** Tells the tools channel from the start params: "rvToolsChannel" names it, else a "linkGroup" means a home scan. */
public final class ChannelResolver {
    private ChannelResolver() {
    }

    public static RVToolsChannel resolve(StartClientBundle bundle) {
        Bundle params = bundle == null ? null : bundle.startParams;
        if (params == null) {
            return RVToolsChannel.UNKNOWN;
        }
        String channel = params.getString("rvToolsChannel");
        for (RVToolsChannel c : RVToolsChannel.values()) {
            if (c.getName().equals(channel)) {
                return c;
            }
        }
        return params.containsKey("linkGroup") ? RVToolsChannel.ALIPAY_HOME_SCAN : RVToolsChannel.UNKNOWN;
    }
}
