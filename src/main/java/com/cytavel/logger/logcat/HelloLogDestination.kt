/*
 * Formats each message and sends it either into LogBuffer for file output or straight to logcat at
 * the message's level. HelloLogExtension.init sets fileEnabled and production before adding the
 * destination.
 */
package com.cytavel.logger.logcat

import android.util.Log
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.destination.DefaultLogFormatter
import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.logger.HelloLogExtension
import com.cytavel.logger.cache.LogBuffer

class HelloLogDestination(logLevel: LogLevel = LogLevel.DEBUG) : LogDestination(logLevel) {

    var fileEnabled = false

    var production = false

    override fun write(model: LogMsgModel) {

        val formattedMsg = formatter.format(model)

        if (fileEnabled) {
            LogBuffer.getInstance().append(Logger.TAG, formattedMsg)
            // When buffering to file, a debug copy goes to logcat only if the app is not debugable
            // and not in production.
            if (!HelloLogExtension.debugable && !production) {
                Log.d(Logger.TAG, formattedMsg)
            }
            return
        }

        // 直接写日志
        when (model.level) {
            LogLevel.VERBOSE -> Log.v(Logger.TAG, formattedMsg)
            LogLevel.DEBUG -> Log.d(Logger.TAG, formattedMsg)
            LogLevel.INFO -> Log.i(Logger.TAG, formattedMsg)
            LogLevel.WARNING -> Log.w(Logger.TAG, formattedMsg)
            LogLevel.ERROR -> Log.e(Logger.TAG, formattedMsg)
            // A null level writes nothing.
            null -> {}
        }
    }

    /**
     * Both the buffer path and the logcat path receive this formatter's text.
     */
    override var formatter: LogFormatter = DefaultLogFormatter()
}
