package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

/**
 * The badge on a tab: a red dot (style 1), a bubble with text (style 2) or a message count
 * (other styles, "99+" above 99).
 */
class MsgCountDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    companion object {
        const val STYLE_DOT = 1
        const val STYLE_BUBBLE = 2
        private const val MAX_COUNT = 99
    }

    private var showStyle = STYLE_DOT
    private var msgCount = 0
    private var bubbleContent: String? = null
    private val background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(Color.RED)
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setBackground(background)
        render()
    }

    fun setShowStyle(style: Int) {
        showStyle = style
        render()
    }

    fun setMsgCount(count: Int) {
        msgCount = count
        render()
    }

    fun setBubbleContent(content: String?) {
        bubbleContent = content
        render()
    }

    fun setMsgCountColor(color: Int) {
        background.setColor(color)
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    private fun render() {
        val density = resources.displayMetrics.density
        when (showStyle) {
            STYLE_DOT -> {
                text = ""
                background.cornerRadius = 4 * density
                minWidth = (8 * density).toInt()
                minHeight = (8 * density).toInt()
            }
            STYLE_BUBBLE -> {
                text = bubbleContent ?: ""
                background.cornerRadius = 8 * density
            }
            else -> {
                text = if (msgCount > MAX_COUNT) "$MAX_COUNT+" else msgCount.toString()
                background.cornerRadius = 8 * density
            }
        }
    }
}
