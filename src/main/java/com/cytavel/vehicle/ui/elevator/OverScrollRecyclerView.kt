package com.cytavel.vehicle.ui.elevator

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that can be pulled past its ends: dragging down at the top (drop-down) or up at
 * the bottom (slide-up) moves the list by part of the drag, and it springs back on release. Each
 * direction can be turned off.
 */
class OverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var enableSlideUp = true
    private var enableDropDown = true
    private var lastY = 0f

    fun setEnableSlideUp(enable: Boolean) {
        enableSlideUp = enable
    }

    fun setEnableDropDown(enable: Boolean) {
        enableDropDown = enable
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.rawY
            MotionEvent.ACTION_MOVE -> {
                val dy = e.rawY - lastY
                lastY = e.rawY
                val atTop = !canScrollVertically(-1)
                val atBottom = !canScrollVertically(1)
                if ((dy > 0 && atTop && enableDropDown) || (dy < 0 && atBottom && enableSlideUp) || translationY != 0f) {
                    val next = translationY + dy * DAMPING
                    translationY = when {
                        !enableDropDown && next > 0 -> 0f
                        !enableSlideUp && next < 0 -> 0f
                        translationY > 0f && next < 0f -> 0f
                        translationY < 0f && next > 0f -> 0f
                        else -> next
                    }
                    if (translationY != 0f) {
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY != 0f) {
                    animate().translationY(0f).setDuration(SPRING_BACK_MS).start()
                }
            }
        }
        return super.onTouchEvent(e)
    }

    private companion object {
        const val DAMPING = 0.4f
        const val SPRING_BACK_MS = 200L
    }
}
