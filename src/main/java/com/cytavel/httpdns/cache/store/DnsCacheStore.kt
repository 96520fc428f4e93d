package com.cytavel.httpdns.cache.store

import com.cytavel.httpdns.cache.DnsCacheManager

/**
 * What the network layer tells the DNS cache: a request timed out, so the cached addresses may be
 * stale; they are dropped and hosts are resolved afresh.
 */
object DnsCacheStore {

    @JvmStatic
    fun onSocketTimeout() {
        DnsCacheManager.clearAll()
    }
}
