package com.cytavel.ads.dataservice

/**
 * Where an ad load reads its data from.
 */
enum class Tactics {
    /** cache only */
    ReadCache,
    /** network only */
    ReadNet,
    /** network, and the result is cached */
    ReadNetAndCache,
    /** cache first, network when the cache is empty */
    ReadCacheAndNet,
    /** data handed over by a partner (placeholder data) */
    ReadPartner
}
