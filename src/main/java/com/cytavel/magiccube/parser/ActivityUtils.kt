package com.cytavel.magiccube.parser

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.MagicUnit
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.engine.ParserEngine

/**
 * Screen metrics and value parsing of the DSL engine (set up by MagicCubeManager.init), the load
 * status codes its reports use, and the style's tree parse.
 *
 * Sizes in the DSL are rpx: 750 rpx span the screen width, so px = rpx * scale with
 * scale = widthPixels / 750. "50%" is a percentage of the parent; a bare number counts as rpx.
 */
object ActivityUtils {

    @JvmStatic
    var density: Float = 1f

    @JvmStatic
    var scaledDensity: Float = 1f

    @JvmStatic
    var scale: Float = 1f

    /**
     * Handles the URL of a card click that no click listener took (set by setClickCallback).
     */
    @JvmStatic
    var urlCallback: ((String) -> Unit)? = null

    /**
     * Id of the style being parsed; empty between parses.
     */
    @JvmStatic
    var currentStyleId: String = ""
        private set

    @JvmStatic
    fun setClickCallback(callback: (String) -> Unit) {
        urlCallback = callback
    }

    @JvmStatic
    fun setCurrentStyleId(styleId: String?) {
        currentStyleId = styleId ?: ""
    }

    /**
     * "24rpx" or "24" gives 24 * scale px, "50%" gives 50 percent; text that is not a number
     * gives 0 px.
     */
    @JvmStatic
    fun parseValue(value: String): MagicValue {
        return parseMagicValue(value) ?: MagicValue.ZERO
    }

    /**
     * As parseValue, but null for blank or non-numeric text.
     */
    @JvmStatic
    fun parseMagicValue(value: String?): MagicValue? {
        val text = value?.trim()
        if (text.isNullOrEmpty()) return null
        return when {
            text.endsWith("%") -> text.dropLast(1).trim().toFloatOrNull()?.let { MagicValue(it, MagicUnit.PERCENT) }
            text.endsWith("rpx", ignoreCase = true) -> text.dropLast(3).trim().toFloatOrNull()?.let { MagicValue(it * scale, MagicUnit.PIXEL) }
            text.endsWith("px", ignoreCase = true) -> text.dropLast(2).trim().toFloatOrNull()?.let { MagicValue(it * scale, MagicUnit.PIXEL) }
            else -> text.toFloatOrNull()?.let { MagicValue(it * scale, MagicUnit.PIXEL) }
        }
    }

    /**
     * A DSL size in whole px (0 when it can't be read).
     */
    @JvmStatic
    fun parseSize(value: String?): Int {
        return parseMagicValue(value)?.roundInt() ?: 0
    }

    /**
     * A DSL size in px as a float (0 when it can't be read).
     */
    @JvmStatic
    fun parseFloatValue(value: String?): Float {
        return parseMagicValue(value)?.floatValue() ?: 0f
    }

    /**
     * Parses a style's root node and its subtree.
     */
    @JvmStatic
    fun parseLayout(json: JSONObject?): LayoutViewModel? {
        if (json == null) return null
        return ParserEngine.parseNode(json) as? LayoutViewModel
    }

    @JvmStatic
    fun findActivity(context: Context?): Activity? =
        com.cytavel.magiccube.utils.ActivityUtils.findActivity(context)

    /**
     * True when the context's activity is finishing or destroyed.
     */
    @JvmStatic
    fun isDestroy(context: Context?): Boolean {
        val activity = findActivity(context) ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * True when there is no context, or its activity is finishing or destroyed.
     */
    @JvmStatic
    fun isActivityInvalid(context: Context?): Boolean {
        if (context == null) return true
        return isDestroy(context)
    }

    /** The span an ad's title text is set in (bold). */
    class TitleSpan : android.text.style.StyleSpan(android.graphics.Typeface.BOLD)

    /** The span a highlighted ad title is set in (bold, in the text's own colour). */
    class HighlightSpan : android.text.style.StyleSpan(android.graphics.Typeface.BOLD)

    /**
     * Result codes of loading, parsing and showing a card, as the reports and callbacks carry
     * them. getDefaultReportTag() is the success code.
     */
    enum class LoadStatus(private val value: Int) {
        DEFAULT(0);

        fun code(): Int = value

        object DefaultReportTag {
            fun successCode(): Int = 0
            fun getCode(): Int = successCode()
            fun invalidDataCode(): Int = 101
            fun invalidUrlCode(): Int = 102
            fun versionNotSupportCode(): Int = 103
            fun invalidStyleCode(): Int = 104
            fun downloadFailCode(): Int = 105
            fun downloadCancelCode(): Int = 106
            fun parseExceptionCode(): Int = 107
            fun runtimeExceptionCode(): Int = 108
            fun httpInteractiveFailedCode(): Int = 109
            fun jsLoadFailedCode(): Int = 110
            fun clickJsFuncFailedCode(): Int = 111
            fun loadFailedCode(): Int = 112
            fun parseFailedCode(): Int = 113
            fun parseErrorCode(): Int = 114
            fun viewErrorCode(): Int = 115
            fun viewModelMissingCode(): Int = 116
            fun errorCode(): Int = 117
            fun downloadErrorCode(): Int = 118
            fun urlErrorCode(): Int = 119
            fun versionErrorCode(): Int = 120
            fun tryCatchCode(): Int = 121
            fun exceptionCode(): Int = 122
            fun cancelCode(): Int = 123
            fun reportTag(): Int = 124
            fun timeoutCode(): Int = 125
            /** The tags a card's load start and end are reported under. */
            fun reportLoadStart(): Int = 126
            fun reportLoadEnd(): Int = 127
        }

        companion object {
            @JvmStatic
            fun getDefaultReportTag(): Int = DefaultReportTag.successCode()
        }
    }
}
