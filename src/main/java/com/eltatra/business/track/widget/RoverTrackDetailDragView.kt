/*
 * A bottom panel that the finger drags by changing its FrameLayout top margin, and that settles at
 * one of two margins stored in marginMap. onTouchEvent passes positions to moveTo, which shifts
 * the margin by each step's delta. On release, checkAndAnimate picks a state and switchShowState
 * applies that state's margin. updateViewInfo must have filled marginMap before a drag ends,
 * because checkCurrentState asserts the SHOW_SMALL entry is present. The view's layout params must
 * be FrameLayout.LayoutParams.
 */
package com.eltatra.business.track.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.utils.DensityUtils

class RoverTrackDetailDragView : FrameLayout {
    companion object {
        /**
         * State ids, also used as marginMap keys; currentState starts at 1, which is SHOW_SMALL.
         */
        const val SHOW_SMALL = 1
        const val SHOW_BIG = 2
        /**
         * Multiplier from finger movement to margin change; at 1 the panel follows the finger
         * pixel for pixel.
         */
        const val SPEED_VALUE = 1
        /**
         * Fractions of this view's height the panel occupies in each state; updateViewInfo turns
         * them into margins.
         */
        const val SMALL_HEIGHT_RATIO = 0.3
        const val BIG_HEIGHT_RATIO = 0.8
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * -1 marks that no position has been recorded yet.
     */
    var lastMoveY = -1f
    var downTouchY = -1f
    var currentState = 1
    val marginMap = HashMap<Int, Int>()
    /**
     * Invoked by switchShowState with the new top margin in pixels, not with the state id.
     */
    var stateSwitchCallback: ((state: Int) -> Unit)? = null
    var clickCallback: ((type: Int) -> Unit)? = null
    fun initView() {

    }

    /**
     * DOWN records the start point; MOVE drags the panel by changing its top margin; UP or CANCEL
     * settles the panel into a state.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            lastMoveY = event.y
            downTouchY = event.y
            return true
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            // If no DOWN was seen since the last release, the first MOVE becomes the start point.
            if (downTouchY == -1F) {
                downTouchY = event.y
            }
            moveTo(event.y)
            return true
        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            // Only settle into a state when the finger moved more than a small threshold
            if (Math.abs(event.y - downTouchY) > DensityUtils.dp2px(3)) {
                moveTo(event.y)
                checkAndAnimate(event.y)
            }
            // Clearing the start point lets the next gesture record a fresh one even without a
            // DOWN.
            downTouchY = -1F
            return true
        }
        return super.onTouchEvent(event)
    }

    fun moveTo(toY: Float) {
        // With no previous position, the call only records where the finger is.
        if (lastMoveY == -1f) {
            lastMoveY = toY
            return
        }
        val moveY = toY - lastMoveY
        // In the open state, upward movement is ignored so the panel cannot rise above its big
        // position; downward movement still moves it.
        if (currentState == SHOW_BIG && moveY < 0) {
            return
        }

        val layoutParams = layoutParams as LayoutParams
        // E.g. lastMoveY 500 and toY 480 give moveY -20, so the top margin drops by 20 and the
        // panel rises.
        layoutParams.topMargin = layoutParams.topMargin + (moveY * SPEED_VALUE).toInt()
        requestLayout()

        // Only the whole pixels applied are added, so the fraction carries into the next delta:
        // moveY 2.6 moves the margin 2 and lastMoveY 2.
        lastMoveY += (moveY * SPEED_VALUE).toInt().toFloat() / SPEED_VALUE
    }

    fun checkAndAnimate(toY: Float) {
        // A positive value means the finger moved down overall.
        val moveSpace = toY - downTouchY
        // Only acts when the margin is above the small position: a downward release snaps to small
        // and an upward one to big. At or below the small margin, the panel stays where it was
        // dropped.
        val shouldShow = checkCurrentState()
        if (moveSpace > 0) {
            if (shouldShow == SHOW_SMALL) {
                switchShowState(SHOW_SMALL)
            }
        } else {
            if (shouldShow == SHOW_SMALL) {
                switchShowState(SHOW_BIG)
            }
        }
    }

    fun updateViewInfo(statusBarHeight: Int) {
        // Posting defers the work until after layout, so height is measured.
        post {
            // Top margins for both states, derived from the view height
            val bigHeight = (height * BIG_HEIGHT_RATIO).toInt()
            // E.g. a height of 1000 gives bigHeight 800, a big margin of 200 and a small margin of
            // 700.
            marginMap[SHOW_BIG] = height - bigHeight
            marginMap[SHOW_SMALL] = (height - height * SMALL_HEIGHT_RATIO).toInt()
            val viewById = findViewById<RoverTractDetailContentView>(R.id.rover_track_detail_content_view)
            // The content is sized to the open panel so it fits fully when the panel is big.
            viewById?.layoutParams?.height = bigHeight
        }
    }

    fun checkCurrentState(): Int {
        val layoutParams = layoutParams as LayoutParams
        // The non-null assertion throws if updateViewInfo's posted block has not run yet; at or
        // below the small margin this returns SHOW_BIG.
        return if (layoutParams.topMargin >= marginMap[SHOW_SMALL]!!) {
            SHOW_BIG
        } else {
            SHOW_SMALL
        }
    }

    fun configSwitchCallback(callback: ((Int) -> Unit)?) {
        stateSwitchCallback = callback
    }

    fun configClickCallback(callback: (Int) -> Unit) {
        clickCallback = callback
    }

    fun switchShowState(state: Int) {
        post {
            currentState = state
            ViewUtil.show(this)
            // Without a stored margin for the state, only currentState and visibility change.
            marginMap[state]?.let {
                val layoutParams = layoutParams as LayoutParams
                layoutParams.topMargin = it
                if (state == SHOW_SMALL || state == SHOW_BIG) {
                    stateSwitchCallback?.invoke(layoutParams.topMargin)
                }
                requestLayout()
            }
        }
    }
}
