package com.cytavel.startup.v2.logger;

import com.cytavel.startup.util.StartupLog;

/**
 * 启动框架 v2 日志
 */
public class Logger {
    public static void log(String msg) {
        StartupLog.i("TaskV2," + msg);
    }
}
