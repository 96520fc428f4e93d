/*
 * Filters printer output, sending non-verbose messages to the shared LogBuffer and, depending on
 * flags, echoing them to logcat as debug entries.
 */
package com.cytavel.logger.logcat;

import android.util.Log;

import com.cytavel.android.component.logger.printer.LogPrinter;
import com.cytavel.logger.HelloLogExtension;
import com.cytavel.logger.cache.LogBuffer;

public class LogcatLogger extends LogPrinter {
    /**
     * When true, tags starting with UBTLog are dropped entirely and the logcat echo is suppressed
     * for every message.
     */
    public boolean ubtFilterEnabled = false;


    @Override
    protected void println(int priority, String tag, String msg, Throwable th) {
        if (tag == null || msg == null) {
            return;
        }
        boolean isUbtLog = false;
        if (ubtFilterEnabled) {
            isUbtLog = tag.startsWith("UBTLog");
        }
        // Verbose messages are discarded whatever their tag, so only higher priorities reach the
        // buffer.
        if (priority > Log.VERBOSE && !isUbtLog) {
            // 缓存日志
            LogBuffer logBuffer = LogBuffer.Companion.getInstance();
            logBuffer.append(tag, msg);

            // 非调试状态且未开启 UBT 过滤时，输出到 logcat
            if (!HelloLogExtension.INSTANCE.getDebugable() && !this.ubtFilterEnabled) {
                android.util.Log.d(tag, msg);
            }

        }
    }

}
