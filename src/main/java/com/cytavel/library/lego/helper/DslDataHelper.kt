/*
 * Keeps a registry that gives every distinct dslUrl found in card data a stable integer index
 * above BaseCardAdapter.RESERVED_ID_MAX. It also turns raw card data, either a Map or a List of
 * Maps, into position-keyed maps for DslModuleAdapter. Data must be registered with
 * registerDslUrls before indexes or urls can be looked up. createCardWithCallback builds the map,
 * stamps each entry with the data source type and wires the event callback into the new adapter.
 * reportTrack, on both the instance and the companion, sends the tracking fields from a card's
 * trackParam to Analytics.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.indexOf
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.ViewHolderFactory
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.helper.dsl.DslModuleAdapter
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Dsl 数据管理类，负责 index-url-data 的管理与访问
 */
class DslDataHelper(
    val layoutConfig: LayoutConfig
) {

    companion object {
        private const val dslUrlKey = "dslUrl"
        private const val dataSourceTypeKey = "legoDataSourceType"

        // =====================================================
        // 埋点
        // =====================================================
        public fun reportTrack(data: Any?) {
            try {
                val dataMap = data as? Map<*, *>

                // Requires data to be a Map holding a trackParam Map with String categoryId,
                // pageId and moduleId; otherwise it returns without reporting. businessInfo is
                // optional and becomes null unless it is a HashMap, and any exception is
                // swallowed.
                val legoTrackData = dataMap?.get("trackParam") as? Map<*, *> ?: return

                val categoryId = legoTrackData["categoryId"] as? String ?: return
                val pageId = legoTrackData["pageId"] as? String ?: return
                val moduleId = legoTrackData["moduleId"] as? String ?: return
                val bundle = legoTrackData["businessInfo"] as? HashMap<String, String>

                // 数据上报
                Analytics.trackPage(categoryId, pageId, moduleId, bundle)
            } catch (e: Exception) {
                // ignored
            }
        }
    }


    private val urlIndexMap = HashMap<String, Int>()
    private var nextIndex = 0

    private val indexBase: Int
        get() = BaseCardAdapter.RESERVED_ID_MAX + 1

    // =====================================================
    // Dsl 化数据处理部分，负责 index-url-data 的管理与访问
    // =====================================================
    fun registerDslUrls(data: Any?) {
        (data as? List<*>)?.forEach { item -> registerDslData(item) }
        // For a List, each element is registered and then the List itself, which yields no url
        // because only Maps are read. For a Map, only this call registers anything.
        registerDslData(data)
    }

    private fun registerDslData(data: Any?) {
        val url = extractDslUrl(data)
        if (url != null) {
            addUrlIndex(url)
        }
    }


    // 提取 dslUrl（仅支持 Map）
    fun extractDslUrl(data: Any?): String? {
        if (data is Map<*, *>) {
            // 检查顶层是否有 dslUrl
            return data[dslUrlKey]?.toString()
        }
        return null
    }

    private fun addUrlIndex(url: Any?) {
        (url as? String)?.let {
            if (!urlIndexMap.containsKey(url)) {
                // Indexes are handed out in first-seen order and are never reused or reset. For
                // example, registering "a", "b", "a" gives a = base and b = base + 1, and the
                // second "a" keeps base.
                val index = indexBase + nextIndex++
                urlIndexMap[url] = index
            }
        }
    }

    fun getIndex(url: String?): Int? {
        return if (url.isNullOrEmpty()) null else urlIndexMap[url]
    }

    fun getUrlByIndex(index: Int): String? {
        // Scans every entry, so the cost of this reverse lookup grows with the number of
        // registered urls.
        return urlIndexMap.entries.firstOrNull { it.value == index }?.key
    }

    /**
     * 从 dslData（Map 类型）中提取 URL
     * 直接从顶层 ["dslUrl"] 取
     */
    fun extractUrlFromMap(map: Map<String, Any>?): String? {
        if (map.isNullOrEmpty()) return null

        return map["dslUrl"] as? String
    }

    fun isValidIndex(index: Int): Boolean {
        val mappedIndex = index - indexBase
        // Accepts indexes from base to base + 499, whether or not a url is registered for them.
        return mappedIndex in 0..499
    }

    /**
     * 为 DslModuleAdapter 构建 dataMap
     */
    fun buildDataMap(data: Any?): HashMap<Int, Any?> {
        val dataMap = HashMap<Int, Any?>()
        if (data is Map<*, *>) {
            val index = 0
            val dslUrl = extractDslUrl(data)
            if (!dslUrl.isNullOrEmpty()) {
                // A single Map with a url goes under key 0.
                dataMap[index] = data
            }
        }
        if (data is List<*>) {
            data.forEachIndexed { index, item ->
                if (item is Map<*, *>) {
                    val dslUrl = extractDslUrl(item)
                    if (!dslUrl.isNullOrEmpty()) {
                        // List keys are the element positions, so skipped elements leave gaps:
                        // [mapA, "x", mapB] with urls in both maps gives {0: mapA, 2: mapB}.
                        dataMap[index] = item
                    }
                }
            }
        }
        return dataMap
    }

    private fun applyDataSourceType(dataMap: HashMap<Int, Any?>, dataSource: LegoDataSource) {
        if (dataMap.isNotEmpty()) {
            val index = indexOf(dataSource)
            dataMap.values.forEach { dslData ->
                (dslData as? HashMap<String, Any>)?.let {
                    // The maps are the same objects taken from the caller's data, so the source
                    // index is written into that data. Entries that are not HashMaps are left
                    // unchanged.
                    it[dataSourceTypeKey] = index
                }
            }
        }
    }

    // =====================================================
    // 卡片创建
    // =====================================================

    /**
     * 创建 DSL 卡片
     * @param scope 协程作用域
     * @param data 原始数据对象
     * @param key 卡片 key
     * @return ViewHolderFactory
     */
    @Deprecated("功能不全, 不建议使用")
    fun createLegacyCard(
        scope: LayoutScope,
        data: Any?,
        key: String? = ""
    ): ViewHolderFactory {
        val dataMap = buildDataMap(data)

        // Unlike createCardWithCallback, this sets no data source type and no event listener.
        return DslModuleAdapter(layoutConfig, scope, dataMap, key ?: "")
    }

    /**
     * 创建 DSL 卡片（带回调）
     * @param scope 协程作用域
     * @param data 原始数据对象
     * @param key 卡片 key
     * @param multiObjectHolder 数据源类型与事件回调
     * @return ViewHolderFactory
     */
    fun createCardWithCallback(
        scope: LayoutScope,
        data: Any?,
        key: String? = "",
        multiObjectHolder: DataSourceHolder?,
    ): ViewHolderFactory {
        val dataMap = buildDataMap(data)
        multiObjectHolder?.dataSource?.let {
            applyDataSourceType(dataMap, it)
        }

        val dslModuleAdapter = DslModuleAdapter(layoutConfig, scope, dataMap, key ?: "")
        multiObjectHolder?.callback?.let {
            dslModuleAdapter.eventListener = it
        }

        return dslModuleAdapter
    }

    // =====================================================
    // 埋点
    // =====================================================
    public fun reportTrack(data: Any?) {
        // Follows the same rules as the companion reportTrack: it needs String categoryId, pageId
        // and moduleId under trackParam, and any exception is swallowed.
        try {
            val dataMap = data as? Map<*, *>

            val legoTrackData = dataMap?.get("trackParam") as? Map<*, *> ?: return

            val categoryId = legoTrackData["categoryId"] as? String ?: return
            val pageId = legoTrackData["pageId"] as? String ?: return
            val moduleId = legoTrackData["moduleId"] as? String ?: return
            val bundle = legoTrackData["businessInfo"] as? HashMap<String, String>

            // 数据上报
            Analytics.trackPage(categoryId, pageId, moduleId, bundle)
        } catch (e: Exception) {
            // ignored
        }
    }

}
