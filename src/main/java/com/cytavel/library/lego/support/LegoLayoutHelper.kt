/*
 * Maps list positions to layouts and views for a page mapper, and records preload requests in a
 * list shared by every instance. Views are taken from a preloader when one is set.
 * notifyRangeChanged and createView both use buildLayoutKey, so their keys match.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.core.PositionMapper
import com.cytavel.library.lego.engine.pagepreload.LayoutPreloader
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.protocol.LegoPageController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * lego布局助手
 *
 * @param context [Context]
 * @param layout [PositionMapper]
 */
class LegoLayoutHelper(private val context: Context, private val layout: PositionMapper) {

    companion object {
        var preLayoutEntities = CopyOnWriteArrayList<PreLayoutEntity>()
    }

    var layoutProvider: LayoutPreloader? = null

    /**
     * 添加预加载布局项
     *
     * @param beginPos 布局位置
     * @param itemCount 预加载数量
     */
    @Synchronized
    fun notifyRangeChanged(beginPos: Int = 0, itemCount: Int = 1) {
        preLayoutEntities.add(PreLayoutEntity().apply {
            layoutKey = buildLayoutKey(beginPos)
            layoutId = layout.mapPosition(beginPos)
            count = itemCount
        })
    }

    /**
     * 创建视图
     *
     * @param position 位置
     * @return [View]
     */
    fun createView(position: Int = 0): View? =
        try {
            // Falls back to plain inflation when no preloader is set or it returns null; any
            // exception, including one from mapPosition, yields null.
            layoutProvider?.getLayout(buildLayoutKey(position), context)
                ?: LayoutInflater.from(context).inflate(layout.mapPosition(position), null)
        } catch (e: Exception) {
            null
        }

    /**
     * For a LegoPage the position is appended: pageKey home, key banner and position 3 give
     * LEGOhome_banner3. A LegoPageController uses one key for all positions, and other mappers get
     * an empty key.
     */
    private fun buildLayoutKey(position: Int): String {
        return when (layout) {
            is LegoPage -> {
                "LEGO${layout.pageKey}_${layout.key}$position"
            }
            is LegoPageController -> {
                "LEGO${layout.pageKey}_${layout.key}"
            }
            else -> {
                ""
            }
        }
    }
}
