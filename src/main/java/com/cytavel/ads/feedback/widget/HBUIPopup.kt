package com.cytavel.ads.feedback.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * Feedback popup anchored to a view: shown below the anchor when there is room (else above),
 * shifted by the configured offsets, with an optional shadow and a dismiss callback.
 */
class HBUIPopup(private val context: Context, private val width: Int, private val height: Int) {

    private var contentView: View? = null
    private var animStyle = 0
    private var preferredDirection = DIRECTION_BOTTOM
    private var shadow = false
    private var offsetYIfTop = 0
    private var offsetXIfLeft = 0
    private var offsetYIfBottom = 0
    private var onDismiss: (() -> Unit)? = null
    private var window: PopupWindow? = null

    fun view(view: View) = apply { contentView = view }

    fun animStyle(style: Int) = apply { animStyle = style }

    fun preferredDirection(direction: Int) = apply { preferredDirection = direction }

    fun shadow(shadow: Boolean) = apply { this.shadow = shadow }

    fun offsetYIfTop(offset: Int) = apply { offsetYIfTop = offset }

    fun offsetXIfLeft(offset: Int) = apply { offsetXIfLeft = offset }

    fun offsetYIfBottom(offset: Int) = apply { offsetYIfBottom = offset }

    fun onDismiss(block: () -> Unit) = apply { onDismiss = block }

    fun show(anchor: View): HBUIPopup {
        val content = contentView ?: return this
        val popup = PopupWindow(content, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            if (shadow) elevation = 8 * context.resources.displayMetrics.density
            setOnDismissListener { onDismiss?.invoke() }
        }
        window = popup
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val roomBelow = screenHeight - location[1] - anchor.height
        val below = preferredDirection == DIRECTION_BOTTOM && roomBelow >= content.measuredHeight ||
            location[1] < content.measuredHeight
        if (below) {
            popup.showAsDropDown(anchor, offsetXIfLeft, offsetYIfBottom)
        } else {
            popup.showAsDropDown(anchor, offsetXIfLeft, -(anchor.height + content.measuredHeight + offsetYIfTop))
        }
        return this
    }

    fun dismiss() {
        window?.dismiss()
    }

    companion object {
        const val DIRECTION_TOP = 0
        const val DIRECTION_BOTTOM = 4
    }
}
