/*
 * Base class for the scene styles. It holds a height, a theme and a type, takes all of its
 * dimensions from the ButtonSize object chosen by height, and leaves textColor to subclasses.
 * Subclasses call super.createBackground first and then set colors, stroke and radius on the
 * result.
 */
package com.cytavel.viewkit.atom.button.style

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.util.DimensionUtils
import com.cytavel.viewkit.util.TextStyle

abstract class ButtonStyle(
    /**
     * 按钮高度枚举
     */
    val heightEnum: HeightEnum,
    /**
     * 主题配色接口
     */
    val theme: Theme,
    /**
     * 按钮类型枚举
     */
    val typeEnum: TypeEnum
) : ButtonSize {

    /**
     * Resolved once, at construction. heightEnum is a val, so this object never changes afterward.
     */
    private val sizeSpec = ButtonSize.forHeight(heightEnum)

    /**
     * Builds a new drawable on each call. The left-to-right orientation has a visible effect only
     * when a subclass sets a colors array.
     */
    open fun createBackground(context: Context): GradientDrawable {
        return GradientDrawable().apply {
            this.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            this.shape = GradientDrawable.RECTANGLE
        }
    }

    /**
     * Subclasses pass this through toInt(), which drops the fraction.
     */
    open val strokeWidth get() = DimensionUtils.dpToPxFloat(0.5)

    override val heightPx: Int get() = sizeSpec.heightPx
    override val font: TextStyle get() = sizeSpec.font
    override val cornerRadius: Float get() = sizeSpec.cornerRadius
    override val horizontalPadding: Float get() = sizeSpec.horizontalPadding
    override val textSize: Int get() = sizeSpec.textSize
    abstract val textColor: Int
}
