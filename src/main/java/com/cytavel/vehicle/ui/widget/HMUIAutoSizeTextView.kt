/*
 * Text view that, once attached to a window, restarts uniform auto-sizing from its largest size
 * whenever text is set, so a size shrunk for long text can grow again for shorter text. Before
 * attachment, text is set plainly, and attaching re-sets the current text so the reset runs once.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import kotlin.math.max

class HMUIAutoSizeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var isInit = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isInit = true
        setText(text)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (isInit) {
            val minTextSize: Int = TextViewCompat.getAutoSizeMinTextSize(this)
            val maxTextSize: Int = TextViewCompat.getAutoSizeMaxTextSize(this)
            val stepGranularity: Int = TextViewCompat.getAutoSizeStepGranularity(this)
            // Auto-sizing is switched off first because it overrides explicit text sizes, and it
            // is switched back on in a posted call after the text has been set at the maximum
            // size.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            if (minTextSize > 0 && maxTextSize > 0) {
                setTextSize(TextView.AUTO_SIZE_TEXT_TYPE_NONE, maxTextSize.toFloat())
                super.setText(text, type)
                post {
                    // A step granularity below 1, such as 0, is raised to 1.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this@HMUIAutoSizeTextView, minTextSize, maxTextSize, max(1.0, stepGranularity.toDouble()).toInt(), TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                }
            } else {
                super.setText(text, type)
            }
        } else {
            super.setText(text, type)
        }
    }
}
