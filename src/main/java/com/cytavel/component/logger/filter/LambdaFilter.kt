/*
 * Wraps a lambda as a LogFilter, so a message passes exactly when the block returns true.
 */
package com.cytavel.component.logger.filter

import com.cytavel.component.logger.model.LogMsgModel

class LambdaFilter(val filterBlock : (logMsgModel: LogMsgModel) -> Boolean) : LogFilter {

    override fun accept(model: LogMsgModel): Boolean {

        return filterBlock(model)
    }
}
