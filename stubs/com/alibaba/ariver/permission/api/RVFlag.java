// Stand-in for com.alibaba.ariver.permission.api.RVFlag of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Flags the permission layer keeps per app session: whether the user granted the user-info scope. */
public final class RVFlag {
    private static final Set<String> sGranted = ConcurrentHashMap.newKeySet();

    private RVFlag() {
    }

    public static boolean getOpenAuthGrantFlag(String sessionId) {
        return sessionId != null && sGranted.contains(sessionId);
    }

    public static void setOpenAuthGrantFlag(String sessionId, boolean granted) {
        if (sessionId == null) {
            return;
        }
        if (granted) {
            sGranted.add(sessionId);
        } else {
            sGranted.remove(sessionId);
        }
    }
}
