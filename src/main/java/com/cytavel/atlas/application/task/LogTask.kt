/*
 * Non-release builds get a file logger writing to HiLogger.txt in the storage root, and release
 * builds get none. In both cases LogManager's debug flag is set to the inverse of isRelease.
 */
package com.cytavel.atlas.application.task

import com.cytavel.android.component.logger.core.FileLoggerConfig
import com.cytavel.android.component.logger.core.LogManager
import com.cytavel.publicbundle.util.StorageUtils
import com.cytavel.startup.task.Task

import java.io.File

class LogTask(private val isRelease: Boolean) : Task() {
    override fun run() {
        if (!isRelease) {
            val loggerPath = File(StorageUtils.getRootDir(), "HiLogger.txt").absolutePath
            val config = FileLoggerConfig(loggerPath).apply {
                enable(true)
            }
            LogManager.init(config)
        }
        LogManager.setDebug(!isRelease)
    }
}
