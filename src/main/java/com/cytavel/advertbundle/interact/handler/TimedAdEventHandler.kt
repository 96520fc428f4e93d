package com.cytavel.advertbundle.interact.handler

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * Adds handling that also receives an interval in seconds.
 */
interface TimedAdEventHandler : AdEventHandler {
    fun handleTimed(event: MsgContentModel, intervalSec: Long)
}
