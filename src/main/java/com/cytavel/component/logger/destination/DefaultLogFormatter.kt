package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/**
 * Plain text form of an entry: time, level, module when there is one, and the message.
 */
class DefaultLogFormatter : LogFormatter {
    override fun format(model: LogMsgModel): String =
        "${model.dateStr} ${model.level}" + (model.module?.let { " [$it]" } ?: "") + " ${model.msg}"
}
