/*
 * Describes how a block of rich text is laid out (alignment, line spacing, line cap, ellipsizing,
 * default font and colors) and carries its ordered RichTextDetail list. Jackson 1 builds it
 * through RichTextEntityDeserializer and skips unknown properties. Constructor properties take
 * part in the generated copy, toString and componentN. The auto-size and outer-border fields
 * declared in the body do not, so copy() resets them to their defaults. Equality and hashing are
 * written by hand instead.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.map.annotate.JsonDeserialize

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = RichTextEntityDeserializer::class)
data class RichTextEntity(
    var textAlign: Int = TextAlignType.LEFT.type,
    var lineSpacing: Float = 1F,
    var maxLines: Int = Integer.MAX_VALUE,
    var ellipsize: Int = EllipsizeMode.END.type,

    var allClickFlag: Boolean = false,
    var defaultTextColor: String = "#242629",
    var defaultTextBgColor: String = "",
    var defaultTextFontSize: Float = 14F,
    var defaultTextFontName: String = "",
    var defaultTextFontWeight: String = "",

    var richTextDetailList: List<RichTextDetail> = emptyList()
) : Serializable {

    /**
     * Compared in equals and mixed into hashCode even though they sit outside the constructor.
     */
    var autoTextSizeMin: Int = 0
    var autoTextSizeMax: Int = 0

    /**
     * The outer-border fields are left out of equals and hashCode, so two entities that differ
     * only here compare equal and hash alike.
     */
    var outBorderWidth: Float = 0F
    var outBorderColor: String = "#E5E9ED"
    var outBorderCornerRadius: Float = 0F
    var outBorderInsetLeft: Float = 0F
    var outBorderInsetTop: Float = 0F
    var outBorderInsetRight: Float = 0F
    var outBorderInsetBottom: Float = 0F

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RichTextEntity) return false
        if (textAlign != other.textAlign) return false
        if (lineSpacing != other.lineSpacing) return false
        if (maxLines != other.maxLines) return false
        if (autoTextSizeMin != other.autoTextSizeMin) return false
        if (autoTextSizeMax != other.autoTextSizeMax) return false
        if (ellipsize != other.ellipsize) return false
        if (allClickFlag != other.allClickFlag) return false
        if (defaultTextColor != other.defaultTextColor) return false
        if (defaultTextBgColor != other.defaultTextBgColor) return false
        if (defaultTextFontSize != other.defaultTextFontSize) return false
        if (defaultTextFontName != other.defaultTextFontName) return false
        if (defaultTextFontWeight != other.defaultTextFontWeight) return false
        if (richTextDetailList != other.richTextDetailList) return false
        return true
    }

    /**
     * Floats enter as toInt(), truncating toward zero: lineSpacing 1.2 and 1.8 both add 1, so
     * nearby values collide, but equal entities still hash equally.
     */
    override fun hashCode(): Int {
        var result = textAlign
        result = 31 * result + lineSpacing.toInt()
        result = 31 * result + maxLines
        result = 31 * result + autoTextSizeMin
        result = 31 * result + autoTextSizeMax
        result = 31 * result + ellipsize
        result = 31 * result + lineSpacing.toInt()
        result = 31 * result + allClickFlag.hashCode()
        result = 31 * result + defaultTextColor.hashCode()
        result = 31 * result + defaultTextBgColor.hashCode()
        result = 31 * result + defaultTextFontSize.toInt()
        result = 31 * result + defaultTextFontName.hashCode()
        result = 31 * result + defaultTextFontWeight.hashCode()
        result = 31 * result + richTextDetailList.hashCode()
        return result
    }
}
