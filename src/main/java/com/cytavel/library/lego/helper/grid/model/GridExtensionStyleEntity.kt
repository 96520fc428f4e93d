/*
 * Holds the serializable style settings of a grid module and turns its sizes into integer layout
 * values for a given Context through GridScreenUtils scaling. getItemWidth takes the screen width
 * left after scaled margins, paddings and column gaps and splits it evenly among the columns. The
 * image getters scale the icon size the same way. column has no constructor parameter and stays 0
 * unless set, which makes getItemWidth return 0.
 */
package com.cytavel.library.lego.helper.grid.model

import android.content.Context
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.publicbundle.util.DensityUtils
import java.io.Serializable

data class GridExtensionStyleEntity (
    // 是否为灰色模式
    var isGrayMode: Boolean = false,

    // 缩略点点之间的距离
    var indicatorSpacing: Float = 6f,

    // 缩略点选中的颜色
    var indicatorSelectedColor: String? = null,

    // 缩略点未选中的颜色
    var indicatorUnselectedColor: String? = null,

    // 背景
    var background: Any? = null,

    // 模块外边距
    var margin: GridRect? = null,

    // 模块内边距
    var padding: GridRect? = null,

    // 行间距
    var lineSpacing: Float = 0f,

    // 列间距
    var columnSpacing: Float = 0f,

    // item 内部图片和文字间距
    var contentSpacing: Float = 8f,

    // item 图标默认宽度
    var imageWidth: Float = 40f,
    // item 图标默认高度
    var imageHeight: Float = 40f,

    // 图标切圆角半径
    var imageCornerRadius:Float = 0f,

    // 文案字体颜色
    var fontColor: String? = "#242729",

    // 文案字体大小
    var fontSize: Float = 12f,

    // 字体样式
    var fontStyle: String? = "normal"
): Serializable
{
    /**
     * 布局的列数
     */
    var column: Float = 0f
    /**
     * UI样式
     */
    var style:Int = 0

    /**
     * element item最终size宽度
     */
    fun getItemWidth(context: Context): Int
    {
        // Subtracting column gaps then adding one back leaves column − 1 gaps; e.g. screen 1080,
        // no margins or padding, column 4, scaled spacing 20: 1080 − 80 + 20 = 1020.
        var itemWidth = (DensityUtils.getScreenWidth(context) -
                GridScreenUtils.scaleInt(margin?.left,context) -
                GridScreenUtils.scaleInt(margin?.right,context) -
                GridScreenUtils.scaleInt(padding?.left,context)-
                GridScreenUtils.scaleInt(padding?.right,context) -
                (column * GridScreenUtils.scaleFloat(columnSpacing,context)) +
                GridScreenUtils.scaleFloat(columnSpacing,context)).toFloat()
        if (column > 0)
        {
            // Continuing the example, 1020 / 4 gives 255 per item.
            itemWidth /= column
        }
        else
        {
            // A column of zero or less gives width 0 instead of dividing by zero or by a negative
            // count.
            itemWidth = 0f
        }
        // toInt truncates fractions, so the items together may fall slightly short of the
        // available width.
        return itemWidth.toInt()
    }

    /**
     * 图标宽 最终值
     */
    fun getImageWidth(context: Context):Int{
        // The fractional part of the scaled value is dropped, as in getImageHeight.
        return GridScreenUtils.scaleFloat(imageWidth,context).toInt()
    }

    /**
     * 图标高 最终值
     */
    fun getImageHeight(context: Context):Int{
        return GridScreenUtils.scaleFloat(imageHeight,context).toInt()
    }
}
