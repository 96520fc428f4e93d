package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/**
 * One step a log entry goes through before its destination formats it (e.g. pretty-printing JSON).
 */
interface LogMsgProcessor {
    fun format(model: LogMsgModel): LogMsgModel
}
