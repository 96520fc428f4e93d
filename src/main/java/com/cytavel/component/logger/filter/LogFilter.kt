/*
 * Defines the predicate that Logger checks before each destination writes a message.
 */
package com.cytavel.component.logger.filter

import com.cytavel.component.logger.model.LogMsgModel

interface LogFilter {

    fun accept(msgModel: LogMsgModel): Boolean
}
