/*
 * Caches message models in two levels, page id then user event string, so each page holds at most
 * one model per event. Every method locks the outer map before touching it, so a lookup and the
 * write that follows it cannot interleave with another thread's. put, contains and remove send a
 * null or blank page id to a shared default bucket. A bucket is dropped once its last event is
 * removed.
 */
package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面事件缓存实现
 * 通过 ConcurrentHashMap 按 pageId 聚合事件缓存
 */
class PageEventCache : EventCache {

    private val defaultPageId = "default"

    /**
     * 存储结构：pageId -> (userEvent -> MsgContentModel)
     */
    private val pageEvents =
        ConcurrentHashMap<String, ConcurrentHashMap<String, MsgContentModel>>()

    override fun put(event: MsgContentModel) {
        // For example, an event with pageId null is stored under the default bucket, and
        // contains("", its userEvent) finds it there.
        val targetPageId = event.pageId.takeIf { !it.isNullOrBlank() } ?: defaultPageId

        // 多线程下可能同时更新同一页面，这里对整个缓存加锁，避免 get/put 行为不一致
        synchronized(pageEvents) {
            // The page's map is reused or created here; keying by userEvent means a later event
            // with the same key replaces the earlier one.
            val pageCache = pageEvents[targetPageId] ?: ConcurrentHashMap()
            pageCache[event.userEvent] = event
            pageEvents[targetPageId] = pageCache
        }
    }

    override fun contains(pageId: String, event: String): Boolean {
        val targetPageId = pageId.takeIf { it.isNotBlank() } ?: defaultPageId
        return synchronized(pageEvents) {
            pageEvents[targetPageId]?.get(event) != null
        }
    }

    override fun remove(pageId: String, event: String): MsgContentModel? {
        val targetPageId = pageId.takeIf { it.isNotBlank() } ?: defaultPageId
        return synchronized(pageEvents) {
            val pageCache = pageEvents[targetPageId]
            // A missing or empty bucket returns null straight out of the lock and changes nothing.
            if (pageCache.isNullOrEmpty()) return null
            val result = pageCache.remove(event)
            // 页面下事件清空后回收 pageId，避免长期占用内存
            if (pageCache.isEmpty()) {
                pageEvents.remove(targetPageId)
            }
            result
        }
    }

    override fun clear(pageId: String) {

        synchronized(pageEvents) {
            // The bucket is removed under the id exactly as given, without the blank-to-default
            // mapping.
            pageEvents.remove(pageId)
        }
    }
}
