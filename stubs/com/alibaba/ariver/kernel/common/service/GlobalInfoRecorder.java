// Stand-in for com.alibaba.ariver.kernel.common.service.GlobalInfoRecorder of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Facts the engine notes about this run (which embed views were used, ...). */
public final class GlobalInfoRecorder {
    private static final Map<String, Object> INFO = new ConcurrentHashMap<>();

    private GlobalInfoRecorder() {
    }

    public static final class Utils {
        private Utils() {
        }

        public static void addInfo(String key, Object value) {
            if (key != null && value != null) {
                INFO.put(key, value);
            }
        }

        public static Object getInfo(String key) {
            return key == null ? null : INFO.get(key);
        }
    }
}
