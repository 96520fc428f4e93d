/*
 * Reports exposure and click tracking for grid items through EngineHolder.engine, tagged with
 * pageId and moduleName. If the engine is null, nothing is sent. updateItems compares each new
 * list with the stored one. It reports one block exposure listing every newly seen item, plus a
 * corner-mark exposure for each new item that shows a corner, then stores the new list. clearItems
 * empties the stored list, so the next update reports every item again.
 */
package com.cytavel.library.lego.helper.grid.helper

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.TrackIdUtils
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.model.GridItemEntity

/**
 *  宫格埋点
 */
class GridTracker(var pageId: String? = null, var moduleName: String? = null) {
    var items: MutableList<GridItemEntity>? = mutableListOf()
    var trackListener: ClickInterceptor? = null

    fun clearItems() {
        items?.clear()
    }

    fun updateItems(newItems: List<GridItemEntity>?) {
        // Null or empty input leaves the stored list untouched.
        if (newItems.isNullOrEmpty()) return
        val updateExposeLists = mutableListOf<GridItemEntity>()
        newItems.forEach {
            // Matching uses GridItemEntity equality. If items has been set to null, nothing counts
            // as new. For example, with [A, B] stored and [B, C] arriving, only C is reported.
            if (items?.contains(it) == false) {
                updateExposeLists.add(it)
            }
        }
        reportBlockExposure(updateExposeLists)
        updateExposeLists.forEach {
            reportCornerExposure(it)
        }
        // Replaces the stored list rather than merging, so an item that leaves and later returns
        // is reported again.
        items?.clear()
        items?.addAll(newItems)
    }

    private fun reportBlockExposure(exposeItems: MutableList<GridItemEntity>) {
        if (exposeItems.isEmpty()) return
        val trackInfo = mutableListOf<Map<String, String?>>()
        exposeItems.forEach { trackInfo.add(it.createTrackInfo()) }
        EngineHolder.engine?.trackExpose(
            "platform",
            "LEGO_block",
            "block",
            hashMapOf(
                "page_id" to pageId.orEmpty(),
                "module_name" to moduleName.orEmpty(),
                "xidlist" to TrackIdUtils.fastJoinToString(trackInfo)
            )
        )
    }

    private fun reportCornerExposure(item: GridItemEntity) {
        if (item.isCornerShow()) {
            EngineHolder.engine?.trackExpose(
                "platform",
                "LEGO_block",
                "block_subscript",
                hashMapOf(
                    "page_id" to pageId.orEmpty(),
                    "module_name" to moduleName.orEmpty(),
                    "id" to item.cornerMarkDisplayEntity?.guid.orEmpty(),
                    "gridName" to item.cornerMarkDisplayEntity?.gridName.orEmpty(),
                    "corner_type" to item.cornerMarkDisplayEntity?.resourceType.toString(),
                    "slotId" to item.cornerMarkDisplayEntity?.slotId.orEmpty(),
                    "creativeId" to item.cornerMarkDisplayEntity?.creativeId.orEmpty()
                )
            )
        }
    }

    fun reportBlockClick(item: GridItemEntity) {
        EngineHolder.engine?.trackClick(
            "platform",
            "LEGO_block",
            "block",
            hashMapOf(
                "page_id" to pageId.orEmpty(),
                "module_name" to moduleName.orEmpty()
            ).apply { putAll(item.createTrackInfo()) }
        )
        // Sends a second click event, but only when the item shows a corner.
        reportCornerClick(item)
    }

    private fun reportCornerClick(item: GridItemEntity) {
        if (item.isCornerShow()) {
            EngineHolder.engine?.trackClick(
                "platform",
                "LEGO_block",
                "block_subscript",
                hashMapOf(
                    "page_id" to pageId.orEmpty(),
                    "module_name" to moduleName.orEmpty()
                ).apply { putAll(item.cornerMarkDisplayEntity?.createTrackCornerInfo() ?: hashMapOf()) }
            )
        }
    }
}
