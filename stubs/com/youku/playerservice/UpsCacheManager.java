// Stand-in for the youku player SDK's stream-info cache (com.youku.playerservice.UpsCacheManager), which no registry serves.
package com.youku.playerservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stream info kept per video id; a failed play drops the video's entry so the next play asks again. */
public class UpsCacheManager {
    private static final Map<String, Object> sCache = new ConcurrentHashMap<>();

    public static void removeCache(String vid) {
        if (vid != null) {
            sCache.remove(vid);
        }
    }
}
