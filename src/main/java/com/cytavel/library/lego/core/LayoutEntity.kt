package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

open class LayoutEntity(val type: LayoutType = LayoutType.SIMPLE) {

    /**
     * Sets both columns and rows to the same span.
     */
    open fun setSpan(span: Int) {
        columnCount = span
        rowCount = span
    }

    /**
     * Grid请配置行列数
     * [rowCount]行数
     * [columnCount]列数
     */
    var columnCount: Int? = null

    /**
     * 行数
     */
    var rowCount: Int? = null

    /**
     * 间隔
     */
    var marginLeft: Int = 0
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0

    /**
     * linear：代表宽度比例系数
     */
    var weight: Float = 0.0f

    /**
     * 最大宽度
     */
    var maxWidth: Int = 0

    /**
     * 特定宽度占比
     */
    var spanWeights: FloatArray = floatArrayOf()

    var minHeight: Int = 0

    /**
     * The stagger engine's spacing of this lane (DividerItemDecoration, ViewAdapterWrapper): side
     * margins (null is 0), the gap under each row and between columns, the gap under a full-span
     * item, and whether grid items get the spacing at all.
     */
    var leftMargin: Int? = null
    var rightMargin: Int? = null
    var lineSpacing: Int = 0
    var itemSpacing: Int = 0
    var footerSpacing: Int = 0
    var hasGridSpacing: Boolean = false

    var maxHeight: Int = 0

    /**
     * Only fills unset fields on the given entity, not on this; it does nothing when layoutConfig
     * is null.
     */
    fun applyConfig(layoutEntity: LayoutEntity, layoutConfig: LayoutConfig?) {
        layoutConfig ?: return
        // 未设置时使用配置中的值
        if (layoutEntity.columnCount == null) {
            // Unset columnCount is filled from pageSpacing and unset rowCount from footerSpacing;
            // existing values are kept.
            layoutEntity.columnCount = layoutConfig.pageSpacing
        }
        if (layoutEntity.rowCount == null) {
            layoutEntity.rowCount = layoutConfig.footerSpacing
        }
    }

    /**
     * 是否是网格泳道
     *
     * 头布局网格、固定网格和瀑布流布局，都算是网格泳道
     */
    fun isGrid() = LayoutType.HEADER_GRID == type ||
            LayoutType.GRID == type ||
            LayoutType.STAGGER == type

    /**
     * 是否是Linear线性泳道
     */
    fun isLinear() = LayoutType.LINEAR == type

    companion object LayoutEntityFactory {

        fun create(type: LayoutType): LayoutEntity {
            return LayoutEntity(type)
        }
    }
}
