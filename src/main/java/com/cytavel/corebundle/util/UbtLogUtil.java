/*
 * Deprecated logging helper whose methods have empty bodies, so calls return at once and ignore
 * the context, event and parameters.
 */
package com.cytavel.corebundle.util;

import android.content.Context;

import com.cytavel.corebundle.ubt.LogEvents;

import java.util.Map;

/**
 * 已废弃的埋点工具，方法均为空实现
 */
@Deprecated
public class UbtLogUtil {

    @Deprecated
    private static final String tag = "MobUbtUtil";

    /**
     * Null arguments are harmless since nothing is read.
     */
    @Deprecated
    public static void log(Context context, LogEvents event) {
    }

    @Deprecated
    public static void log(Context context, LogEvents event, Map<String, String> pros) {
    }

    @Deprecated
    public static void logWithParams(Context context, LogEvents event, Map<String, String> pros) {
    }
}
