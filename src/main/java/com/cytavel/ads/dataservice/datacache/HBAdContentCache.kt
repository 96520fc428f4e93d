/*
 * Stores ad source beans as JSON strings in preferences, keyed by each bean's impid, and reads
 * them back flagged with _fromCache set to true. Writes go through cacheContent. Request-based
 * reads and removals walk each request's impIds against the same preference keys.
 */
package com.cytavel.ads.dataservice.datacache

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HBAdContentCache {

    suspend fun cacheContents(contents: List<HBAdSourcesBean>?) {
        if (contents.isNullOrEmpty()) return
        for (content in contents) {
            cacheContent(content)
        }
    }

    suspend fun cacheContent(content: HBAdSourcesBean) {
        val impId = content.impid
        // A bean without an impid is skipped, since it has no key to be stored under.
        if (impId.isNullOrEmpty()) return
        // Assigning to this delegated property writes the preference under impId.
        var cache by Preference(impId, "")
        withContext(Dispatchers.IO) {
            // When serialization returns null, any earlier value for this key stays in place.
            JsonUtils.toJson(content)?.let {
                cache = it
            }
        }
    }

    suspend fun contentsForRequests(requests: ArrayList<HBAdRequest>): List<HBAdSourcesBean> {
        val resultList = mutableListOf<HBAdSourcesBean>()
        for (request in requests) {
            val responseList = contentForRequest(request)
            // Results keep request order, and within each request they keep impIds order.
            if (responseList.isNotEmpty()) resultList.addAll(responseList)
        }
        return resultList
    }

    suspend fun contentForRequest(request: HBAdRequest): List<HBAdSourcesBean> {
        return processList(request.impIds)
    }

    suspend fun processList(impIds: ArrayList<String>): ArrayList<HBAdSourcesBean> {
        return withContext(Dispatchers.IO) {
            val resultList = arrayListOf<HBAdSourcesBean>()
            for (impId in impIds) {
                val cache by Preference(impId, "")
                // When fromJson returns null, that id adds nothing to the result.
                JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)?.apply {
                    _fromCache = true
                }?.let {
                    // A parsed bean whose stored impid is empty is dropped.
                    if (!it.impid.isNullOrEmpty()) resultList.add(it)
                }
            }
            return@withContext resultList
        }
    }

    fun hasCache(key: String): Boolean {
        val cache by Preference(key, "")
        // Only checks that the stored string is not blank; it does not parse it.
        return cache.isNotBlank()
    }

    /**
     * Unlike processList, this runs on the caller's thread and does not check impid.
     */
    fun syncLoadCacheData(key: String): HBAdSourcesBean? {
        val cache by Preference(key, "")
        return JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)?.apply {
            _fromCache = true
        }
    }

    fun contentForImpId(impId: String): HBAdSourcesBean? {
        val cache by Preference(impId, "")
        return JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)?.apply {
            _fromCache = true
        }?.let {
            // Returns the bean only when its impid is non-empty, otherwise null.
            it.impid.orEmpty().takeIf { id -> id.isNotEmpty() }?.let { _ -> it }
        }
    }

    fun removeForRequests(requests: ArrayList<HBAdRequest>) {
        for (request in requests) {
            removeForRequest(request)
        }
    }

    fun removeForRequest(request: HBAdRequest) {
        for (k in request.impIds) {
            Preference.clearPreference(k)
        }
    }

    fun removeImpId(impId: String) {
        Preference.clearPreference(impId)
    }
}
