/*
 * Holds the announcement list for one scene, filled from a local cache and from the network, and
 * lets the player read items by index. start() may apply the cached copy first, then fetches from
 * the network. Both paths write the list on the main thread and report through QueueCallback, and
 * a successful fetch is written back to the cache.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.api.AnnouncementApi
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//队列模式，用于存储和遍历公告
class AnnouncementQueue(var scene: Int, var cacheFirst: Boolean = false) {

    /**
     * Null only after clear(); size() treats null as empty.
     */
    private var announcements: List<AnnouncementModel>? = emptyList()
    var cacheHelper: CacheHelper? = null
    var loaded = false //用于控制缓存刷新通知
    var listener: QueueCallback? = null

    /**
     * The cache helper is created lazily and only when cacheFirst is set; the cache and network
     * loads run concurrently, so either may finish first.
     */
    fun start(context: Context) {
        if (cacheFirst && cacheHelper == null) {
            cacheHelper = CacheHelper(context)
        }
        if (cacheFirst) {
            loadFromCache()
        }
        fetchFromNetwork()
    }

    //从缓存加载
    private fun loadFromCache() {
        GlobalScope.launch(Dispatchers.IO) {
            val cache = cacheHelper?.loadAnnouncements(scene)
            withContext(Dispatchers.Main) {
                // Once a network fetch has succeeded, a late cache result is dropped so it cannot
                // replace fresher data.
                if (!loaded) {
                    announcements = cache
                    listener?.onLoaded(cache)
                }
            }
        }
    }

    //从网络加载
    private fun fetchFromNetwork() {
        GlobalScope.launch(Dispatchers.Main) {
            val request = AnnouncementRequest()
            request.noticeType = scene
            val httpResponse =
                AnnouncementConfig2.configuration.retrofit.create(AnnouncementApi::class.java)
                    .fetchAnnouncements(request)
                    .awaitHiResponse()
            if (httpResponse.isSuccess) {
                loaded = true
                val list = httpResponse.data?.list
                // An empty or missing list keeps the previous items, yet the listener still
                // receives the fetched list and it is still passed on for saving.
                if (!list.isNullOrEmpty()) {
                    announcements = list
                }
                listener?.onLoaded(list)
                saveToCache(list)
            } else {
                // Failure leaves both the list and the loaded flag unchanged, so a pending cache
                // result can still be applied.
                listener?.onError()
            }
        }
    }

    //更新到缓存
    private fun saveToCache(list: List<AnnouncementModel>?) {
        // Saves only when caching is enabled and start() has created the helper.
        if (cacheFirst && cacheHelper != null) {
            GlobalScope.launch(Dispatchers.IO) {
                cacheHelper?.saveAnnouncements(scene, list)
            }
        }
    }

    fun size() = announcements?.size ?: 0

    fun getItem(index: Int): AnnouncementModel? {
        val list = announcements
        return when {
            // An index past the end falls back to the first item, e.g. with two items getItem(5)
            // returns item 0; a null or empty list returns null.
            list.isNullOrEmpty() -> {
                null
            }
            announcements!!.size <= index -> {
                announcements!!.get(0)
            }
            else -> {
                announcements!!.get(index)
            }
        }
    }

    fun clear() {
        // Afterwards size() is 0 and getItem returns null until a load sets the list again.
        announcements = null
    }


    interface QueueCallback {
        fun onLoaded(announcements: List<AnnouncementModel>?)
        fun onError()
    }
}
