/*
 * Single-method contract for acting on one incoming ad event message.
 */
package com.cytavel.advertbundle.interact.handler

import com.cytavel.advertbundle.model.MsgContentModel

interface AdEventHandler {
    fun handle(event: MsgContentModel)
}
