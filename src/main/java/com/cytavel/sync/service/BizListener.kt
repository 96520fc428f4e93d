package com.cytavel.sync.service

import com.cytavel.sync.service.model.SyncMessage

/**
 * Receives the sync messages of the business it was registered for.
 */
interface BizListener {
    fun onReceiveMessage(syncMessage: SyncMessage)
}
