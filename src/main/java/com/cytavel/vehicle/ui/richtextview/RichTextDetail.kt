/*
 * Holds one rich-text run: its text styling, border, image, alignment and click link, plus layout
 * values that are set after construction, such as per-side border insets, leading and trailing
 * space, and iconfont, split and underline settings. Jackson builds instances through
 * RichTextDetailDeserializer and skips unknown JSON keys. The class is Serializable. equals and
 * hashCode are written out by hand because a data class's generated versions only cover
 * constructor properties, and these also need to cover the body fields.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.map.annotate.JsonDeserialize

/**
 * 富文本类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = RichTextDetailDeserializer::class)
data class RichTextDetail(
        /**
         * 文字
         */
        var text: String = "",

        /**
         * 文字颜色
         */
        var textColor: String = "",

        /**
         * 字体背景色
         */
        var textBgColor: String = "",

        /**
         * 字体大小
         */
        var textFontSize: Float = 0f,

        /**
         * 字体类型
         */
        var textFontName: String = "",

        /**
         * 字重
         */
        var textFontWeight: String = "",

        /**
         * 字间距
         */
        var letterSpacing: Float = 0f,

        /**
         * 删除线
         */
        var isHasDeleteline: Boolean = false,

        /**
         * 下划线
         */
        var isHasUnderline: Boolean = false,

        /**
         * 边框宽度
         */
        var borderWidth: Float = 0f,

        /**
         * 边框颜色
         */
        var borderColor: String = "",

        /**
         * 边框圆角
         */
        var borderCornerRadius: Float = 0f,

        /**
         * 边框缩进(四边)
         */
        var borderInset: Float = 0f,

        /**
         * 边框扩展(四边)
         */
        var borderOutset: Float = 0f,

        /**
         * 图片url
         */
        var imageUrlString: String = "",

        /**
         * 图片宽度
         */
        var imageWidth: Float = 0f,

        /**
         * 图片高度
         */
        var imageHeight: Float = 0f,

        /**
         * 图片区域的文本基线对齐方式
         */
        var imageAlign: Int = ImageAlignType.CENTER.type,

        /**
         * 文本击中区域
         */
        var textClickLink: TextClickLink? = null
) : Serializable {

    /**
     * 是否需要边框
     */
    var needBorder: Boolean = false

    /**
     * 边框缩进(左)
     */
    var borderInsetLeft: Float = 0f

    /**
     * 边框缩进(上)
     */
    var borderInsetTop: Float = 0f

    /**
     * 边框缩进(右)
     */
    var borderInsetRight: Float = 0f

    /**
     * 边框缩进(下)
     */
    var borderInsetBottom: Float = 0f

    /**
     * 首部空格宽度
     */
    var leadingSpace: Float = 0f

    /**
     * 尾部空格宽度
     */
    var tailSpace: Float = 0f

    //Iconfont
    var iconFont: Boolean = false
    /**
     * The iconfont fields, including iconFont itself, are not part of equals or hashCode, so two
     * details that differ only here compare equal.
     */
    var iconFontColor: String = ""
    var iconFontWidth: Float = 0f
    var iconFontHeight: Float = 0f

    //Split
    var splitColor: String = "#E5E9ED"
    /**
     * The split fields are also left out of equals and hashCode.
     */
    var splitWidth: Float = 0f
    var splitHeight: Float = 0f
    var splitCornerRadius: Float = 0f

    //Underline
    var underlineColor: String = ""
    /**
     * Unlike the iconfont and split fields, the underline fields are compared in equals and hashed
     * in hashCode.
     */
    var underlineThickness: Float = 0f
    var underlineOffset: Float = 0f

    /**
     * A Kotlin property named isHasDeleteline gets the JVM getter isHasDeleteline(). This function
     * exposes the same value under the get-prefixed name as well.
     */
    fun getIsHasDeleteline(): Boolean {
        return isHasDeleteline
    }

    /**
     * Exposes isHasUnderline under a get-prefixed JVM name, the same way as getIsHasDeleteline.
     */
    fun getIsHasUnderline(): Boolean {
        return isHasUnderline
    }

    /**
     * Compares every constructor property plus needBorder, the four per-side insets, leadingSpace,
     * tailSpace and the three underline fields, and returns false at the first difference. Floats
     * are compared as primitives, so 0f equals -0f and NaN never equals itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The data class is final, so only RichTextDetail instances can pass this check.
        if (other !is RichTextDetail) return false

        if (text != other.text) return false
        if (textColor != other.textColor) return false
        if (textBgColor != other.textBgColor) return false
        if (textFontSize != other.textFontSize) return false
        if (textFontName != other.textFontName) return false
        if (textFontWeight != other.textFontWeight) return false
        if (letterSpacing != other.letterSpacing) return false
        if (isHasDeleteline != other.isHasDeleteline) return false
        if (isHasUnderline != other.isHasUnderline) return false
        if (needBorder != other.needBorder) return false
        if (borderWidth != other.borderWidth) return false
        if (borderColor != other.borderColor) return false
        if (borderCornerRadius != other.borderCornerRadius) return false
        if (borderInset != other.borderInset) return false
        if (borderOutset != other.borderOutset) return false
        if (borderInsetLeft != other.borderInsetLeft) return false
        if (borderInsetTop != other.borderInsetTop) return false
        if (borderInsetRight != other.borderInsetRight) return false
        if (borderInsetBottom != other.borderInsetBottom) return false
        if (leadingSpace != other.leadingSpace) return false
        if (imageUrlString != other.imageUrlString) return false
        if (imageWidth != other.imageWidth) return false
        if (imageHeight != other.imageHeight) return false
        if (imageAlign != other.imageAlign) return false
        // Uses TextClickLink's own equals. Two null links count as equal.
        if (textClickLink != other.textClickLink) return false
        if (tailSpace != other.tailSpace) return false
        if (underlineColor != other.underlineColor) return false
        if (underlineThickness != other.underlineThickness) return false
        if (underlineOffset != other.underlineOffset) return false

        return true
    }

    /**
     * Folds the same fields as equals, in the same order, using the usual multiply-by-31 scheme.
     * For example, with text "a" (hash 97) and an empty textColor (hash 0), result is 31*97+0 =
     * 3007 after the next line.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + textBgColor.hashCode()
        // Floats are truncated to Int rather than hashed by their bits, so 12.3f and 12.9f both
        // add 12. Equal floats still truncate alike, which keeps hashCode consistent with equals.
        // NaN truncates to 0.
        result = 31 * result + textFontSize.toInt()
        result = 31 * result + textFontName.hashCode()
        result = 31 * result + textFontWeight.hashCode()
        result = 31 * result + letterSpacing.toInt()
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false.
        result = 31 * result + if (isHasDeleteline) 1231 else 1237
        result = 31 * result + if (isHasUnderline) 1231 else 1237
        result = 31 * result + if (needBorder) 1231 else 1237
        result = 31 * result + borderWidth.toInt()
        result = 31 * result + borderColor.hashCode()
        result = 31 * result + borderCornerRadius.toInt()
        result = 31 * result + borderInset.toInt()
        result = 31 * result + borderOutset.toInt()
        result = 31 * result + borderInsetLeft.toInt()
        result = 31 * result + borderInsetTop.toInt()
        result = 31 * result + borderInsetRight.toInt()
        result = 31 * result + borderInsetBottom.toInt()
        result = 31 * result + leadingSpace.toInt()
        result = 31 * result + imageUrlString.hashCode()
        result = 31 * result + imageWidth.toInt()
        result = 31 * result + imageHeight.toInt()
        result = 31 * result + imageAlign
        // A null link contributes 0.
        result = 31 * result + (textClickLink?.hashCode() ?: 0)
        result = 31 * result + tailSpace.toInt()
        result = 31 * result + underlineColor.hashCode()
        result = 31 * result + underlineThickness.toInt()
        result = 31 * result + underlineOffset.toInt()
        return result
    }
}
