package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

/**
 * Where log entries go (a file, ...): each destination formats and writes the entries it is given.
 */
abstract class LogDestination(var level: LogLevel) {
    abstract var formatter: LogFormatter

    abstract fun writeLog(model: LogMsgModel)
}
