package com.cytavel.sync.service

/**
 * Receives the data entries that the sync server pushes for the business it was registered for.
 */
fun interface BizListener {
    fun onSyncReceived(biz: String, data: List<String>?)
}
