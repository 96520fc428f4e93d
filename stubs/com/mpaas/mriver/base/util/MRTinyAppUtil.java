// Stand-in for com.mpaas.mriver.base.util.MRTinyAppUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

/** The white-screen check script of the current config (set by H5TinyAppUtils). */
public final class MRTinyAppUtil {
    public static String dslJs;

    private MRTinyAppUtil() {
    }

    /** Whether a page is checked for a white screen before it closes (config "mriver_close_check_dsl"). */
    public static boolean isCloseCheckDsl() {
        return "yes".equalsIgnoreCase(com.alibaba.ariver.kernel.common.RVProxy.get(
                com.alibaba.ariver.kernel.common.service.RVConfigService.class).getConfigWithProcessCache("mriver_close_check_dsl", "no"));
    }

    /** Whether a page is checked for a white screen when it is paused (config "mriver_pause_check_dsl"). */
    public static boolean isPauseCheckDsl() {
        return "yes".equalsIgnoreCase(com.alibaba.ariver.kernel.common.RVProxy.get(
                com.alibaba.ariver.kernel.common.service.RVConfigService.class).getConfigWithProcessCache("mriver_pause_check_dsl", "no"));
    }

    /** The start-data key of a prepare step ("mini_step_" and its number). */
    public static String generateKey(int step) {
        return "mini_step_" + step;
    }

    /** Copies the prepare steps' times kept in the start parameters into the data map. */
    public static void putStartData(java.util.Map<String, String> data, android.os.Bundle startParams) {
        if (data == null || startParams == null) {
            return;
        }
        for (String key : startParams.keySet()) {
            if (key.startsWith("mini_step_") || key.startsWith("mini_prep_")) {
                data.put(key, String.valueOf(startParams.get(key)));
            }
        }
    }
}
