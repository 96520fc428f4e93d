// Stand-in for the beehive video player's youku hook setup (com.alipay.mobile.beehive.video.utils.YoukuProxyInitUtil), which no registry serves.
package com.alipay.mobile.beehive.video.utils;

import com.alipay.mobile.beehive.video.h5.YoukuLogProxy;
import com.alipay.mobile.beehive.video.h5.YoukuOrangeProxy;
import com.alipay.mobile.beehive.video.h5.YoukuUpsLogProxy;
import com.alipay.player.util.LogProxy;
import com.alipay.player.util.OrangeConfigProxy;
import com.youku.upsplayer.util.UpsLogProxy;

/** Hands the player SDK the host's log sinks and remote settings, once. */
public class YoukuProxyInitUtil {
    private static volatile boolean sInited;

    public static synchronized void initProxy() {
        if (sInited) {
            return;
        }
        LogProxy.setProxy(new YoukuLogProxy());
        UpsLogProxy.setProxy(new YoukuUpsLogProxy());
        OrangeConfigProxy.getInstance().setGetter(new YoukuOrangeProxy());
        sInited = true;
    }
}
