package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/**
 * Turns one log entry into the text a destination writes.
 */
interface LogFormatter {
    fun format(model: LogMsgModel): String
}
