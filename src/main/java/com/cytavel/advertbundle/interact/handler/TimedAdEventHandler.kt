package com.cytavel.advertbundle.interact.handler

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * Adds handling that also waits at most the given timeout in milliseconds.
 */
interface TimedAdEventHandler : AdEventHandler {
    fun handleTimed(event: MsgContentModel, timeoutMillis: Long)
}
