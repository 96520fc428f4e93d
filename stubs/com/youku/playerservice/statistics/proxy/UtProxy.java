// Stand-in for the youku player SDK's statistics hook (com.youku.playerservice.statistics.proxy.UtProxy), which no registry serves.
package com.youku.playerservice.statistics.proxy;

import java.util.Map;
import java.util.Set;

/** Hands the player's statistics to the sender the host set at init. */
public class UtProxy {
    private static final UtProxy INSTANCE = new UtProxy();
    private volatile UtEventSender sender;

    public interface UtEventSender {
        void register(Set<String> dimensionKeySet, Set<String> measureKeySet);

        void commit(Map<String, String> dimensionMap, Map<String, Double> measureMap);

        void sendEvent(Map<String, String> hitMap);
    }

    public static UtProxy getInstance() {
        return INSTANCE;
    }

    private volatile String utdid;

    public String getUtdid() {
        return utdid;
    }

    public void init(String ccode, String appId, String appVer, String clientIp, String utdid, UtEventSender sender) {
        this.sender = sender;
        this.utdid = utdid;
    }

    /** A custom event: its page, arguments and values go to the registered sender as one hit. */
    public void sendCustomEvent(String page, String eventId, String arg1, String arg2, long duration, Map<String, String> args) {
        UtEventSender s = sender;
        if (s == null) {
            return;
        }
        Map<String, String> hit = new java.util.HashMap<>();
        if (args != null) {
            hit.putAll(args);
        }
        hit.put("page", page);
        hit.put("eventId", eventId);
        hit.put("arg1", arg1);
        hit.put("arg2", arg2);
        hit.put("duration", String.valueOf(duration));
        s.sendEvent(hit);
    }
}
