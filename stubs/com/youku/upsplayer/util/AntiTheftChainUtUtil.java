// Stand-in for the youku UPS SDK's anti-theft report (com.youku.upsplayer.util), which no registry serves.
package com.youku.upsplayer.util;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.UtAntiTheaftBean;

/** Logs an anti-theft event (no analytics service in this build). */
public class AntiTheftChainUtUtil {
    public static void utlog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType logType, UtAntiTheaftBean bean) {
        Logger.d("AntiTheftChain", clientType + " " + logType + " ckey error=" + (bean != null && bean.isCkeyError));
    }
}

