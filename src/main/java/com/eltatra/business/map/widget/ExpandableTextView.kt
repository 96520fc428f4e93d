package com.eltatra.business.map.widget

import android.content.Context
import android.text.StaticLayout
import android.text.TextUtils
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows its first [COLLAPSED_LINES] lines, ending in an ellipsis, when it is longer;
 * a tap shows it whole and a second tap folds it again. The fold is worked out against the width
 * handed to [initWidth] (before that the text shows whole).
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val COLLAPSED_LINES = 3
    }

    private var originalText: CharSequence = ""
    private var hasAnimation = false
    private var availableWidth = 0
    private var expanded = false

    init {
        setOnClickListener {
            if (isFoldable()) {
                if (hasAnimation) {
                    (parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
                }
                expanded = !expanded
                render()
            }
        }
    }

    fun setOriginalText(text: CharSequence?) {
        originalText = text ?: ""
        expanded = false
        render()
    }

    fun setHasAnimation(hasAnimation: Boolean) {
        this.hasAnimation = hasAnimation
    }

    fun initWidth(width: Int) {
        availableWidth = width
    }

    private fun isFoldable(): Boolean {
        val textWidth = availableWidth - paddingLeft - paddingRight
        if (textWidth <= 0) return false
        val layout = StaticLayout.Builder.obtain(originalText, 0, originalText.length, paint, textWidth).build()
        return layout.lineCount > COLLAPSED_LINES
    }

    private fun render() {
        if (!expanded && isFoldable()) {
            maxLines = COLLAPSED_LINES
            ellipsize = TextUtils.TruncateAt.END
        } else {
            maxLines = Int.MAX_VALUE
            ellipsize = null
        }
        text = originalText
    }
}
