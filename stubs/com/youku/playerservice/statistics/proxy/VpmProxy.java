// Stand-in for the youku player SDK's statistics sampling (com.youku.playerservice.statistics.proxy), which no registry serves.
package com.youku.playerservice.statistics.proxy;

/** Whether a statistic is sampled; no statistics service in this build, so none is. */
public class VpmProxy {
    public static boolean statCheckSampled(String module, String point) {
        return false;
    }
}

