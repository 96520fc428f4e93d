/*
 * Sets up logging once at startup: it starts the file-writing core, reads the debug flag from the
 * context and records whether memory-mapped writing is on. Then, depending on the mpass fetcher
 * switch and whether the environment tag is "pro", output goes through a LogcatLogger, a
 * HelloLogDestination, or both.
 */
package com.cytavel.logger

import android.content.Context
import android.util.Log
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.logger.env.EnvironmentReader
import com.cytavel.logger.facade.HelloLogCore
import com.cytavel.logger.helper.ConfigSwitches
import com.cytavel.logger.logcat.HelloLogDestination
import com.cytavel.logger.logcat.LogcatLogger

object HelloLogExtension {
    const val PLATFORM_USER_KEY = "platformUser"

    /**
     * Read by HelloLogDestination to decide whether messages bound for file are also echoed to
     * logcat; it stays false when init gets no context.
     */
    var debugable = false

    /**
     * 初始化日志：按开关配置 logcat 与文件输出
     */
    fun init(envTag: String, context: Context? = null) {
        HelloLogCore.instance.init(context)
        context?.apply {
            debugable = EnvironmentReader.isDebugable(context)
        }
        val mpassFetcherEnabled = ConfigSwitches.isMpassLogFetcherEnabled()
        val mmapEnabled = ConfigSwitches.readMmapFlag()
        // Stamps the write time, so HelloLogCore reports normal mode for the first 30 seconds even
        // when the mmap flag is on.
        HelloLogCore.instance.recordWrite(mmapEnabled)
        Log.d(HelloLogCore.TAG, "HelloLogExtension mpass fetcher $mpassFetcherEnabled, debugable = $debugable, mmapEnable = $mmapEnabled")
        if (mpassFetcherEnabled) {
            val logcatLogger = LogcatLogger().apply {
                ubtFilterEnabled = "pro" == envTag
            }
            Logger2.setFormatter(logcatLogger)
            Logger2.setEnabled(false)
            logcatLogger.isEnabled = true
        }


        // Outside "pro" the destination is always added, and in "pro" only when the fetcher is on;
        // its file output follows the fetcher switch alone.
        if (mpassFetcherEnabled || "pro" != envTag) {
            Logger.addDestination(HelloLogDestination(LogLevel.DEBUG).apply {
                processors.add(JsonMsgFormatter())
                fileEnabled = mpassFetcherEnabled
                production = ("pro" == envTag)
            })
        }
    }
}
