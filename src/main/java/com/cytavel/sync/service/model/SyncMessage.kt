package com.cytavel.sync.service.model

/**
 * One message pushed by the sync server: the business it is addressed to and its data entries.
 */
data class SyncMessage(
    val biz: String,
    val data: List<String>? = null
)
