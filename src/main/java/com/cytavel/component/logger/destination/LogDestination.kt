package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

/**
 * Where log entries go (a file, logcat, ...): each entry passes through the destination's
 * processors, then the destination formats and writes it.
 */
abstract class LogDestination(var level: LogLevel) {
    abstract var formatter: LogFormatter

    /** Steps each entry goes through, in order, before it is written. */
    val processors: MutableList<LogMsgProcessor> = mutableListOf()

    open fun writeLog(model: LogMsgModel) {
        write(processors.fold(model) { m, p -> p.format(m) })
    }

    open fun write(model: LogMsgModel) {
    }
}
