/*
 * Restarts uniform auto-sizing from the largest size each time the text changes once the view is
 * attached to a window. The new setText reads the current auto-size range and step, switches
 * auto-sizing off, and sets the text at the max size. It then posts a task that turns uniform
 * auto-sizing back on with the saved values. Before the view is attached, text passes straight
 * through.
 */
package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import kotlin.math.max

class HMUIAutoSizeRichTextView : RichTextView {
    /**
     * Stays false until onAttachedToWindow, so early setText calls skip the resize path.
     */
    private var attached = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    constructor(context: Context, richTextEntity: RichTextEntity) : super(
        context,
        richTextEntity
    )

    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int) : super(
        context,
        richTextEntity,
        clickParentId
    )

    constructor(
        context: Context,
        richTextEntity: RichTextEntity,
        clickParentId: Int,
        clickAction: (subId: String, richTextLink: TextClickLink) -> Unit
    ) : super(
        context,
        richTextEntity,
        clickParentId,
        clickAction
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Sets the current text again so text set before attaching also goes through the resize
        // path.
        setText(text)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!attached) {
            super.setText(text, type)
            return
        }
        // These values are read before auto-sizing is switched off, because after that they no
        // longer report the configured range.
        val minTextSize = TextViewCompat.getAutoSizeMinTextSize(this)
        val maxTextSize = TextViewCompat.getAutoSizeMaxTextSize(this)
        val stepGranularity = TextViewCompat.getAutoSizeStepGranularity(this)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            this,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        // If no uniform range was configured, the text is set plainly and auto-sizing stays off.
        if (minTextSize <= 0 || maxTextSize <= 0) {
            super.setText(text, type)
            return
        }
        // Start from the largest size, then re-enable uniform auto-sizing after the next layout pass
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize.toFloat())
        super.setText(text, type)
        post(Runnable {
            applyUniformAutoSize(
                this,
                minTextSize,
                maxTextSize,
                stepGranularity
            )
        })
    }

    companion object {
        private fun applyUniformAutoSize(
            target: HMUIAutoSizeRichTextView,
            minTextSize: Int,
            maxTextSize: Int,
            stepGranularity: Int
        ) {
            // Values are in px, matching the getters. A step of 0 or -1 becomes 1, while a step of
            // 2 stays 2.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                target,
                minTextSize,
                maxTextSize,
                max(1.0, stepGranularity.toDouble()).toInt(),
                TypedValue.COMPLEX_UNIT_PX
            )
        }
    }
}
