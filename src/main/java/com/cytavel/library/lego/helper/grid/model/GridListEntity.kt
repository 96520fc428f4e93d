/*
 * Describes a grid block's layout style, row and column counts, alignment, extension style, items
 * and corner marks. Page size is row times column, and full pages are counted by integer division,
 * with hasTail flagging a partial last page; so 9 items at 4 per page give 2 pages plus a tail,
 * and isSinglePage holds for no items or one full page. updateData copies style and column into
 * the extension style, fills defaults, then attaches corner mark data to items whose guid matches
 * a mark's gridGuid.
 */
package com.cytavel.library.lego.helper.grid.model

import android.content.Context
import com.cytavel.library.lego.helper.grid.helper.GridCornerMarkCache
import com.cytavel.library.lego.protocol.LegoDataSource
import java.io.Serializable

/**
 * 宫格实体
 */
data class GridListEntity(
    var style: Int? = STYLE_MULTIROW_PAGE,//样式
    var row: Float? = 1.0f,//行
    var column: Float? = 4.0f,//列
    var alignMode: Int? = ALIGN_MODE_EMPTY,//属性对齐，1居中0留空
    var extensionStyle: GridExtensionStyleEntity? = null,//拓展属性
    var items: MutableList<GridItemEntity>? = null,
    var cornerMarks: MutableList<GridCornerMarkEntity>? = null,// 角标
    var cornerMarksMaxShowedCount: Int? = 3// 最大展示的角标个数
) : Serializable {

    /**
     * Style codes 0 to 3 pick paging or scrolling layouts; updateData sets 0 when style is null.
     */
    companion object {
        //多行-分页模式
        const val STYLE_MULTIROW_PAGE = 0
        //多行-滚动模式
        const val STYLE_MULTIROW_SCROLL = 1
        //单行-滚动模式
        const val STYLE_SINGLE_ROW_SCROLL = 2
        //单页-模式
        const val STYLE_ONE_PAGE = 3
        const val ALIGN_MODE_CENTER = 1
        const val ALIGN_MODE_EMPTY = 0
    }


    //每页最大展示个数（行数*列数）
    fun maxItem1Page(): Int {
        // Multiplies the floats before truncating, unlike getPageSize, which truncates each one
        // first: row 1.5 and column 4 give 6 here but 4 there, and a null row or column gives 0
        // here instead of the defaults 1 and 4.
        return (row ?: 0f)
            .times((column ?: 0f)).toInt()
    }

    //获取页数（整除，余下部分由hasTail判断）
    fun getPageCount() = Math.ceil((1 * (items?.size ?: 0) / getPageSize()).toDouble()).toInt()

    //分页大小，行*列的数目
    fun getPageSize() = (row?.toInt() ?: 1)
        .times(
            (column?.toInt() ?: 4)
        )

    //是否有尾页
    fun hasTail() = (items?.size ?: 0) % getPageSize() > 0

    //是否是单页
    fun isSinglePage() = getPageCount() == 0 || (getPageCount() == 1 && !hasTail())

    //是否是多页
    fun isMultiPage() = !isSinglePage()

    //数据源
    var _dataSource: LegoDataSource? = null

    //数据填充和处理
    fun updateData(context: Context) {
        //覆盖样式优先级
        extensionStyle?.column = column ?: 0f
        // Runs before the defaults below, so a null column is copied as 0f, not 4F; when
        // extensionStyle is null nothing is copied, and the default object built below gets no
        // style or column.
        extensionStyle?.style = style ?: 0

        //给默认值
        if (style == null) {
            // These defaults match the constructor's: style 0 is STYLE_MULTIROW_PAGE and alignMode
            // 0 is ALIGN_MODE_EMPTY.
            style = 0
        }
        //给默认值
        if (row == null) {
            row = 1F
        }
        //给默认值
        if (column == null) {
            column = 4F
        }
        //给默认值
        if (alignMode == null) {
            alignMode = 0
        }
        //给默认值
        if (cornerMarksMaxShowedCount == null) {
            cornerMarksMaxShowedCount = 3
        }

        //赋默认值
        if (extensionStyle == null) {
            // Built only when none was supplied: margin 12 on every side, no padding and a 40 by
            // 40 image.
            extensionStyle = GridExtensionStyleEntity().apply {
                this.isGrayMode = false
                this.indicatorSpacing = 4f
                this.indicatorSelectedColor = ""
                this.indicatorUnselectedColor = ""
                this.background = null
                this.margin = GridRect().apply {
                    this.left = 12
                    this.top = 12
                    this.right = 12
                    this.bottom = 12
                }
                this.padding = GridRect().apply {
                    this.left = 0
                    this.top = 0
                    this.right = 0
                    this.bottom = 0
                }
                this.lineSpacing = 0f
                this.columnSpacing = 0f
                this.contentSpacing = 8f
                this.imageWidth = 40f
                this.imageHeight = 40f
                this.fontColor = "#242729"
                this.fontSize = 12f
                this.fontStyle = "normal"
            }
        }

        //处理角标
        updateCornerMark(context)
    }

    //处理角标逻辑
    private fun updateCornerMark(context: Context) {
        // Returns when either list is null, so the items!! below always has a list.
        if (cornerMarks == null || items == null) {
            return
        }

        // Counts marks set to shown across the whole pass and is passed to canAddCornerMark, so
        // the limit applies to the grid as a whole.
        var count = 0
        cornerMarks?.indices?.forEach {
            val item = cornerMarks?.get(it)
            // The label is on the inner lambda, so return@outerForEach only skips a non-matching
            // item; if two marks share a gridGuid, the later mark's entity replaces the earlier
            // one, while count keeps the earlier increment.
            items!!.forEach outerForEach@{ itemInner ->
                if (itemInner.guid != item?.gridGuid) {
                    return@outerForEach
                }

                itemInner.cornerMarkDisplayEntity = GridCornerMarkDisplayEntity().apply {
                    this.gridGuid = item!!.gridGuid
                    this.gridName = item.gridName
                    this.cornerMarkUrl = item.cornerMarkUrl
                    this.cornerName = item.cornerName
                    this.guid = item.guid
                    this.resourceType = item.resourceType
                    // Position of the mark in cornerMarks, not of the item in items.
                    this.cornerMarkIndex = it
                    this.cornerMarkUpdated = true
                    this.creativeId = item.creativeId
                    this.slotId = item.slotId

                    //角标是否已经展示
                    if (canAddCornerMark(context, item, count)) {
                        // With the default limit of 3 and four eligible matching marks, the first
                        // three get badgeStatus 2 and the fourth gets 0.
                        count++
                        this.badgeStatus = 2
                    } else {
                        this.badgeStatus = 0
                    }
                }
            }
        }

    }

    private fun canAddCornerMark(context: Context, cornerMark: GridCornerMarkEntity?, cornerMarkCount: Int): Boolean {
        // Checks run as mark type, then click cache, then limit; a null cornerMark passes this
        // first check because the elvis yields true.
        if (!(cornerMark?.withCornerMarkOrDynamicIcon() ?: true)) {
            return false
        }

        // 是否被点击过，点击过不展示角标
        if (GridCornerMarkCache.isCornerMarkClicked(context, cornerMark?.guid)) {
            return false
        }

        // 设置最多展示个数，默认3个
        if (cornerMarkCount >= (cornerMarksMaxShowedCount ?: 3)) {
            return false
        }

        return true
    }

    /**
     * Compares the eight constructor properties; _dataSource is left out, so grids that differ
     * only in data source are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridListEntity

        if (style != other.style) return false
        if (row != other.row) return false
        if (column != other.column) return false
        if (alignMode != other.alignMode) return false
        if (extensionStyle != other.extensionStyle) return false
        if (items != other.items) return false
        if (cornerMarks != other.cornerMarks) return false
        if (cornerMarksMaxShowedCount != other.cornerMarksMaxShowedCount) return false

        return true
    }

    /**
     * Folds the same eight properties with a multiplier of 31, with nulls as 0, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = style ?: 0
        result = 31 * result + (row?.hashCode() ?: 0)
        result = 31 * result + (column?.hashCode() ?: 0)
        result = 31 * result + (alignMode ?: 0)
        result = 31 * result + (extensionStyle?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (cornerMarks?.hashCode() ?: 0)
        result = 31 * result + (cornerMarksMaxShowedCount ?: 0)
        return result
    }
}
