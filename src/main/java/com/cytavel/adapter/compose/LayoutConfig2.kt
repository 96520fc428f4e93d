/*
 * Collects padding, margin, gap and image settings for one list section and builds a vlayout
 * LayoutHelper of the kind named by layoutType. The setters only write fields, and
 * createLayoutHelper reads whatever values are current when it runs, so all settings must be made
 * before it is called; later changes do not reach a helper already built. Each call returns a new
 * helper, and subclasses can override the builder and any setter.
 */
package com.cytavel.adapter.compose

import android.graphics.Color
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.adapter.compose.metrics.DimensionUtils
import com.cytavel.adapter.compose.widget.ImageLinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeLayoutHelper

open class LayoutConfig2(
    val layoutType: LayoutType = LayoutType.LINEAR,
    val gridCount: Int = 0,
    var imageRes: Int = 0
) {

    var paddingLeft = 0
    var paddingRight = 0
    var paddingTop = 0
    var paddingBottom = 0

    var marginLeft = 0
    var marginRight = 0
    /**
     * Top and bottom margins start at 10dp converted with the system display density, for example
     * 20px at density 2.0, while the horizontal margins start at zero.
     */
    var marginTop = DimensionUtils.dp2px(10f)
    var marginBottom = DimensionUtils.dp2px(10f)

    /**
     * Gaps between cells are applied only by the HEADER_GRID branch; every other layout type
     * ignores them.
     */
    var hGap = 0
    var vGap = 0

    /**
     * Maps layoutType to a new helper and copies fields onto it, but which fields are copied
     * depends on the branch: GRID and SIMPLE get no margins, and imageRes is used only by
     * IMAGE_LINEAR.
     */
    open fun createLayoutHelper(): LayoutHelper {
        return when (layoutType) {
            LayoutType.LINEAR -> {
                SafeLayoutHelper().apply {
                    setMarginTop(this@LayoutConfig2.marginTop)
                    setMarginBottom(this@LayoutConfig2.marginBottom)
                    setMarginLeft(this@LayoutConfig2.marginLeft)
                    setMarginRight(this@LayoutConfig2.marginRight)
                    setPaddingTop(this@LayoutConfig2.paddingTop)
                    setPaddingBottom(this@LayoutConfig2.paddingBottom)
                    setPaddingLeft(this@LayoutConfig2.paddingLeft)
                    setPaddingRight(this@LayoutConfig2.paddingRight)
                }
            }
            LayoutType.GRID -> {
                // Uses gridCount exactly as given, unlike HEADER_GRID, which raises zero to one
                // column.
                GridLayoutHelper(gridCount).apply {
                    setPaddingTop(this@LayoutConfig2.paddingTop)
                    setPaddingBottom(this@LayoutConfig2.paddingBottom)
                    setPaddingLeft(this@LayoutConfig2.paddingLeft)
                    setPaddingRight(this@LayoutConfig2.paddingRight)
                }
            }
            LayoutType.SIMPLE -> {
                SingleLayoutHelper().apply {
                    setPaddingTop(this@LayoutConfig2.paddingTop)
                    setPaddingBottom(this@LayoutConfig2.paddingBottom)
                    setPaddingLeft(this@LayoutConfig2.paddingLeft)
                    setPaddingRight(this@LayoutConfig2.paddingRight)
                }
            }
            LayoutType.IMAGE_LINEAR -> {
                ImageLinearLayoutHelper().apply {
                    // The background is fixed to white for this type, and imageRes is passed
                    // through unchanged.
                    setBgColor(Color.WHITE)
                    setImage(this@LayoutConfig2.imageRes)
                    setMarginTop(this@LayoutConfig2.marginTop)
                    setMarginBottom(this@LayoutConfig2.marginBottom)
                    setMarginRight(this@LayoutConfig2.marginRight)
                    setMarginLeft(this@LayoutConfig2.marginLeft)
                    setPaddingTop(this@LayoutConfig2.paddingTop)
                    setPaddingBottom(this@LayoutConfig2.paddingBottom)
                    setPaddingLeft(this@LayoutConfig2.paddingLeft)
                    setPaddingRight(this@LayoutConfig2.paddingRight)
                }
            }
            LayoutType.STICKY -> {
                StickyLayoutHelper().apply {
                    setMarginTop(this@LayoutConfig2.marginTop)
                    setMarginBottom(this@LayoutConfig2.marginBottom)
                    setMarginRight(this@LayoutConfig2.marginRight)
                    setMarginLeft(this@LayoutConfig2.marginLeft)
                    setPaddingTop(this@LayoutConfig2.paddingTop)
                    setPaddingBottom(this@LayoutConfig2.paddingBottom)
                    setPaddingLeft(this@LayoutConfig2.paddingLeft)
                    setPaddingRight(this@LayoutConfig2.paddingRight)
                }
            }
            LayoutType.HEADER_GRID -> {
                // A gridCount of 0, the constructor default, becomes a single column here.
                GridLayoutHelper(if (gridCount == 0) 1 else gridCount).apply {
                    setPadding(
                        this@LayoutConfig2.paddingLeft,
                        this@LayoutConfig2.paddingTop,
                        this@LayoutConfig2.paddingRight,
                        this@LayoutConfig2.paddingBottom
                    )
                    setMargin(
                        this@LayoutConfig2.marginLeft,
                        this@LayoutConfig2.marginTop,
                        this@LayoutConfig2.marginRight,
                        this@LayoutConfig2.marginBottom
                    )
                    setHGap(this@LayoutConfig2.hGap)
                    setVGap(this@LayoutConfig2.vGap)
                    // Auto-expand is turned off, leaving each cell's span to the lookup below.
                    setAutoExpand(false)
                    // The first item of the section spans the whole row as a header
                    setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // startPosition is the first position this lookup covers. With
                            // gridCount 3 and a section starting at position 5, position 5 spans 3
                            // columns and positions 6, 7 and 8 share the next row at span 1. With
                            // gridCount 0 or 1 the check fails, so every item gets span 1.
                            return if (position == startPosition && gridCount > 1) gridCount else 1
                        }
                    })
                }
            }
        }
    }

    /**
     * Goes through the horizontal and vertical setters, so an override of either one also changes
     * what this sets.
     */
    open fun setPadding(padding: Int) {
        setHorizontalPadding(padding)
        setVerticalPadding(padding)
    }

    open fun setHorizontalPadding(padding: Int) {
        paddingLeft = padding
        paddingRight = padding
    }

    open fun setVerticalPadding(padding: Int) {
        paddingTop = padding
        paddingBottom = padding
    }

    /**
     * Same pattern for margins; it also replaces the 10dp vertical defaults.
     */
    open fun setMargin(padding: Int) {
        setHorizontalMargin(padding)
        setVerticalMargin(padding)
    }

    open fun setHorizontalMargin(padding: Int) {
        marginLeft = padding
        marginRight = padding
    }

    open fun setVerticalMargin(padding: Int) {
        marginTop = padding
        marginBottom = padding
    }
}
