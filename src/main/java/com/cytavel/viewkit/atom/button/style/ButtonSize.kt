/*
 * Defines the dimensions a button is drawn with (height, text style, corner radius, horizontal
 * padding and text size), with one singleton for each HeightEnum value. Each property is a getter,
 * so every read recomputes through DimensionUtils instead of caching a value. The four objects
 * from Least to Large share SizeUtils for font, radius and padding, and differ only in their dp
 * height and sp text size. The two Global objects use the bold style and a fixed 12 dp radius
 * instead. SizeFactory.forHeight maps each HeightEnum to its object, and ButtonStyle delegates
 * every dimension to the object it returns.
 */
package com.cytavel.viewkit.atom.button.style

import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.util.DimensionUtils
import com.cytavel.viewkit.util.TextStyle

interface ButtonSize {
    val heightPx: Int
    val font: TextStyle
    val cornerRadius: Float
    val horizontalPadding: Float
    val textSize: Int

    /**
     * The smallest set: 20 dp tall with 11 sp text.
     */
    object LeastSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(20)
        override val font: TextStyle
            get() = SizeUtils.getDefaultFont(this)
        /**
         * Via getDefaultHeightPx this equals heightPx as a Float, so the radius here is
         * dpToPxInt(20) converted to Float and grows with the height.
         */
        override val cornerRadius: Float
            get() = SizeUtils.getDefaultHeightPx(this)
        /**
         * Taken from getDefaultCornerRadius, which is dpToPxFloatOffset(12) for every object that
         * uses it.
         */
        override val horizontalPadding: Float
            get() = SizeUtils.getDefaultCornerRadius(this)
        /**
         * toInt() truncates the spToPx result and drops any fractional pixel.
         */
        override val textSize: Int
            get() = DimensionUtils.spToPx(11).toInt()
    }

    /**
     * 24 dp tall with 12 sp text. Radius and padding follow the same SizeUtils rules as LeastSize.
     */
    object SmallSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(24)
        override val font: TextStyle
            get() = SizeUtils.getDefaultFont(this)
        override val cornerRadius: Float
            get() = SizeUtils.getDefaultHeightPx(this)
        override val horizontalPadding: Float
            get() = SizeUtils.getDefaultCornerRadius(this)
        override val textSize: Int
            get() = DimensionUtils.spToPx(12).toInt()
    }

    /**
     * 28 dp tall with 13 sp text, so its radius is dpToPxInt(28) as a Float.
     */
    object MediumSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(28)
        override val font: TextStyle
            get() = SizeUtils.getDefaultFont(this)
        override val cornerRadius: Float
            get() = SizeUtils.getDefaultHeightPx(this)
        override val horizontalPadding: Float
            get() = SizeUtils.getDefaultCornerRadius(this)
        override val textSize: Int
            get() = DimensionUtils.spToPx(13).toInt()
    }

    /**
     * 32 dp tall with 14 sp text. This is the size createStyle uses by default.
     */
    object LargeSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(32)
        override val font: TextStyle
            get() = SizeUtils.getDefaultFont(this)
        override val cornerRadius: Float
            get() = SizeUtils.getDefaultHeightPx(this)
        override val horizontalPadding: Float
            get() = SizeUtils.getDefaultCornerRadius(this)
        override val textSize: Int
            get() = DimensionUtils.spToPx(14).toInt()
    }

    /**
     * 48 dp tall with bold 16 sp text. Its radius is a fixed dpToPxFloat(12) and does not follow
     * the height, while its padding still comes from SizeUtils.
     */
    object GlobalMediumSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(48)
        override val font: TextStyle
            get() = TextStyle.defaultBoldStyle
        override val cornerRadius: Float
            get() = DimensionUtils.dpToPxFloat(12)
        override val horizontalPadding: Float
            get() = SizeUtils.getDefaultCornerRadius(this)
        override val textSize: Int
            get() = DimensionUtils.spToPx(16).toInt()
    }

    /**
     * 56 dp tall with bold 18 sp text. It is the only object that sets its own padding,
     * dpToPxFloatOffset(16).
     */
    object GlobalLargeSize : ButtonSize {
        override val heightPx: Int
            get() = DimensionUtils.dpToPxInt(56)
        override val font: TextStyle
            get() = TextStyle.defaultBoldStyle
        override val cornerRadius: Float
            get() = DimensionUtils.dpToPxFloat(12)
        override val horizontalPadding: Float
            get() = DimensionUtils.dpToPxFloatOffset(16)
        override val textSize: Int
            get() = DimensionUtils.spToPx(18).toInt()
    }

    /**
     * getDefaultFont and getDefaultCornerRadius return the same value whatever size is passed.
     * Only getDefaultHeightPx reads the argument.
     */
    object SizeUtils {
        fun getDefaultFont(size: ButtonSize): TextStyle = TextStyle.defaultStyle
        fun getDefaultHeightPx(size: ButtonSize): Float = size.heightPx.toFloat()
        fun getDefaultCornerRadius(size: ButtonSize): Float = DimensionUtils.dpToPxFloatOffset(12)
    }

    companion object SizeFactory {
        /**
         * The when has no else branch, so it compiles only while every HeightEnum value is listed,
         * and a new value needs a branch here. Example: forHeight(MEDIUM) returns MediumSize,
         * whose heightPx is dpToPxInt(28) and whose cornerRadius is that same number as a Float.
         */
        fun forHeight(height: HeightEnum): ButtonSize = when (height) {
            HeightEnum.SMALL -> SmallSize
            HeightEnum.MEDIUM -> MediumSize
            HeightEnum.LARGE -> LargeSize
            HeightEnum.GLOBALMEDIUM -> GlobalMediumSize
            HeightEnum.GLOBALLARGE -> GlobalLargeSize
            HeightEnum.LEAST -> LeastSize
        }
    }
}
