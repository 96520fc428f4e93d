/*
 * A horizontal RecyclerView with its own drag handling. It takes over a gesture once the finger
 * travels MOVE_GAP_VALUE and decides whether the gesture is horizontal or vertical; for horizontal
 * drags it scrolls by the finger's movement. Its offset is kept in myScrollX, summed from
 * onScrolled, and compared with each PointItem's layoutInfo.scrollX. On release, autoAdjustScroll
 * either snaps back to currentShowIndex or animates to the next or previous item's offset found by
 * the find methods. Vertical gestures go to the drag hooks. The gesture state is shared through
 * fields that DOWN resets and UP clears, and -1 marks that no gesture is in progress.
 */
package com.eltatra.business.map.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.ItemLayoutInfo
import kotlin.math.abs

/**
 * Description: recycler view 自定义
 */
class RoverLinearRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Points in display order; the find methods take the first layoutInfo.scrollX at or past
     * myScrollX, which assumes these offsets ascend.
     */
    var items: List<PointItem>? = null

    /**
     * Last finger position, used for step-by-step scrolling; a prevX of -1 tells onTouchEvent that
     * a MOVE arrived without a DOWN here, as happens after interception.
     */
    var prevX: Float = -1f
    var prevY: Float = -1f

    /**
     * Where the gesture began; determineOrientation and autoAdjustScroll measure the total travel
     * from here.
     */
    var touchStartX = -1f
    var touchStartY = -1f

    // 状态：准备、横向、竖向
    var orientationState = STATE_INVALIDATE
    /**
     * Horizontal content offset in pixels, summed from each onScrolled dx and clamped at 0.
     */
    var myScrollX = 0
    /**
     * Release distance of 15dp; a horizontal drag of this length or less snaps back to the current
     * item.
     */
    var triggerValue = DensityUtils.dp2px(15)
    var touchStartScrollX = 0

    companion object {
        const val STATE_INVALIDATE = 1
        const val STATE_HORIZONTAL = 2
        const val STATE_VERTICAL = 3

        const val TRIGGER_PERCENT = 1f / 9f

        /**
         * Travel on either axis (2dp) at which onInterceptTouchEvent takes the gesture from the
         * children.
         */
        var MOVE_GAP_VALUE = DensityUtils.dp2px(2)
    }

    /**
     * First MOVE position seen while intercepting; -1 means not yet recorded, and it is reset on
     * UP or once interception fires.
     */
    var moveStartValueX = -1f
    var moveStartValueY = -1f

    var sizeChangeCallback: ((Int, Int) -> Unit)? = null

    /**
     * Children keep taps, because the first MOVE is only stored; a later MOVE at least
     * MOVE_GAP_VALUE away returns true, so the rest of the gesture comes to onTouchEvent. Example:
     * with a 2 px gap, a start of (100,50) and a move to (103,50) give diffX 3, which intercepts.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {

        if (e?.action == MotionEvent.ACTION_MOVE) {
            if (moveStartValueX == -1f) {
                moveStartValueX = e.x
            }
            if (moveStartValueY == -1f) {
                moveStartValueY = e.y
            }

            // A start coordinate of exactly 0 fails this check, so that MOVE falls through to
            // super.
            if (moveStartValueX > 0f && moveStartValueY > 0f) {
                val diffX = abs(e.x - moveStartValueX)
                val diffY = abs(e.y - moveStartValueY)
                Log.d("pet", "diffX = $diffX, ${diffY}")
                if (diffX >= MOVE_GAP_VALUE || diffY >= MOVE_GAP_VALUE) {
                    moveStartValueX = -1f
                    moveStartValueY = -1f
                    return true
                }
                return false
            }
        } else if (e?.action == MotionEvent.ACTION_UP) {
            moveStartValueX = -1f
            moveStartValueY = -1f
        }

        // DOWN sets up the same state as onTouchEvent but returns false, so the children still get
        // the press.
        if (e?.action == MotionEvent.ACTION_DOWN) {
            prevX = e.x
            prevY = e.y
            touchStartX = e.x
            touchStartY = e.y
            touchStartScrollX = myScrollX
            orientationState = STATE_INVALIDATE
        } else {
            return super.onInterceptTouchEvent(e)
        }
        return false
    }

    fun configSizeChangeCallback(callback: (Int, Int) -> Unit) {
        sizeChangeCallback = callback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeCallback?.invoke(w, h)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = e.x
                prevY = e.y
                touchStartX = e.x
                touchStartY = e.y
                touchStartScrollX = myScrollX
                orientationState = STATE_INVALIDATE
            }
            MotionEvent.ACTION_MOVE -> {
                // This view missed the DOWN because it intercepted partway through the gesture, so
                // the start is taken from this first MOVE.
                if (prevX == -1f) {
                    prevX = e.x
                    prevY = e.y
                    touchStartX = e.x
                    touchStartY = e.y
                    touchStartScrollX = myScrollX
                    orientationState = STATE_INVALIDATE
                }
                determineOrientation(e)
                scrollDiff(e.x, e.y)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // A horizontal release applies the last delta and then snaps; a vertical release
                // goes to the drag hook.
                if (orientationState == STATE_HORIZONTAL) {
                    scrollDiff(e.x, e.y)
                    autoAdjustScroll(e.x)
                } else if (orientationState == STATE_VERTICAL) {
                    finishDragRecyclerItemView(e.y)
                }
                // Setting prevX back to -1 makes the next gesture set itself up even if its DOWN
                // is not delivered here.
                prevX = -1f
                orientationState = STATE_INVALIDATE

                moveStartValueX = -1f
                moveStartValueY = -1f
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    private fun startDragRecyclerItemView(now: Float) {

    }

    private fun moveDragRecyclerItemView(now: Float) {

    }

    private fun finishDragRecyclerItemView(now: Float) {

    }

    var currentDragView: ViewGroup? = null

    /**
     * The choice is made once per gesture: after 6 px of travel on either axis, vertical wins only
     * when dy exceeds dx, so a tie counts as horizontal. Example: dx 8 and dy 5 give horizontal.
     */
    fun determineOrientation(e: MotionEvent) {
        if (orientationState == STATE_INVALIDATE) {
            val mDy = abs(e.y - touchStartY)
            val mDx = abs(e.x - touchStartX)
            if (mDy >= 6 || mDx >= 6) {
                //判断是垂直滑动还是水平滑动
                orientationState = STATE_HORIZONTAL
                if (mDy > mDx) {
                    orientationState = STATE_VERTICAL
                    // 开始RecyclerItemView 拖动
                    startDragRecyclerItemView(e.x)
                }
            }
            Log.d(
                "pet",
                "determineOrientation = $orientationState, prevY = $prevX, cur y = ${e.y}, prevX = $prevX, curX" + e.x
            )
        }
    }

    /**
     * Content scrolls opposite to the finger: moving 10 px right of prevX gives scrollBy(-10, 0);
     * toInt truncates toward zero, so a 2.7 px move scrolls 2 px.
     */
    fun scrollDiff(x: Float, y: Float) {
        if (orientationState == STATE_VERTICAL) {
            prevX = x
            moveDragRecyclerItemView(y)
            return
        }
        if (orientationState == STATE_HORIZONTAL && x != prevX) {
            val diffX = x - prevX
            prevX = x
            val diff = (0F - diffX).toInt()
            Log.d("pet", "scrollDiff = $diff， now = $x, prev = $prevX, diff = $diffX")
            scrollBy(diff, 0)
        }
    }

    /**
     * 自动滑动到指定的index位置
     */
    fun scrollToIndex(index: Int) {
        // Jumps without animation by the gap between myScrollX and the item's stored offset; for
        // example, myScrollX 500 and target 300 give scrollBy(-200, 0). An index at or past the
        // list size, or an item without layoutInfo, is ignored.
        if (items != null && index < items!!.size) {
            val layoutInfo = items!![index].layoutInfo
            if (layoutInfo != null) {
                val diffX = myScrollX - layoutInfo.scrollX
                isTriggerByHand = true
                scrollBy(-diffX, 0)
            }
        }
    }

    override fun scrollBy(x: Int, y: Int) {
        super.scrollBy(x, y)
    }

    /**
     * A leftward finger move (diffX < 0) means the content moved forward, so it snaps to
     * findNextAdjustPosition; otherwise it snaps to findPrevAdjustPosition.
     */
    private fun autoAdjustScroll(cur: Float) {
        if (orientationState != STATE_HORIZONTAL) {
            return
        }
        val diffX = cur - touchStartX
        val isReverse = diffX < 0F
        if (abs(diffX) <= triggerValue) {
            // 滑动的距离小于指定的距离，根据当前的position位置，跳转到 当前的index
            Log.d("pet", "current show index = $currentShowIndex， diff = $diffX")
            if (items != null && currentShowIndex < items!!.size) {
                val item = items!![currentShowIndex]
                if (item != null) {
                    val layoutInfo = item.layoutInfo
                    layoutInfo?.run {
                        smoothScrollBy(-(myScrollX - this.scrollX), 0)
                    }
                }
            }
            return
        }
        // Both find methods return a scroll offset rather than an index, and both update
        // currentShowIndex.
        val index = if (isReverse) findNextAdjustPosition() else findPrevAdjustPosition()
        mySmoothScroll(myScrollX, index)
    }

    /**
     * Animates a count from 0 to |end - start| over 250 ms and scrolls by each frame's increase,
     * forward when end > start. Example: start 100 and end 340 animate 0 to 240, so the steps add
     * up to 240.
     */
    fun mySmoothScroll(start: Int, end: Int) {
        Log.d("pet", "mySmoothScroll $start , end = $end")
        var preValue = 0
        val isReverse = end > start
        val animator = ValueAnimator.ofInt(0, abs(end - start)).apply {
            repeatCount = 0
            duration = 250L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                val diffY = value - preValue
                if (isReverse) {
                    scrollBy(diffY, 0)
                } else {
                    scrollBy(-diffY, 0)
                }
                preValue = value
            }
        }
        animator.start()
    }


    var currentShowIndex = 0

    var isTriggerByHand: Boolean = false


    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Summing dx is the only source of the offset; the clamp stops overscroll past the left
        // edge from making it negative.
        myScrollX += dx
		Log.d("pet","onScrolled = " + dx + ", myscroll = " + myScrollX)
        if (myScrollX <= 0) {
            myScrollX = 0
        }
    }

    /**
     * Returns the first offset at or past myScrollX and makes that item current; if there is none,
     * myScrollX itself is returned and nothing moves. Example: offsets 0, 300, 600 with myScrollX
     * 450 give 600 and index 2. Every layoutInfo must be non-null, or !! throws.
     */
    fun findNextAdjustPosition(): Int {
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")
        if (items != null) {
            var index = 0
            items?.forEach {
                Log.d("pet", "next index = $index, scroll = ${it.layoutInfo!!.scrollX}")
                if (it.layoutInfo!!.scrollX >= myScrollX) {
                    currentShowIndex = index
                    return it.layoutInfo!!.scrollX
                }
                index++
            }
        }
        return myScrollX
    }

    /**
     * Returns the offset of the item before the first one at or past myScrollX. Example: offsets
     * 0, 300, 600 with myScrollX 450 give 300 and index 1; with myScrollX 0, item 0 matches but is
     * skipped, and item 1 then gives 0.
     */
    fun findPrevAdjustPosition(): Int {
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")
        if (items != null) {
            var index = 0
            items?.forEach {
                if (it.layoutInfo!!.scrollX >= myScrollX) {
                    Log.d("pet", "prev index = $index, scroll = ${it.layoutInfo!!.scrollX}")
                    if (index > 0) {
                        index--
                        currentShowIndex = index
                        return items!![index].layoutInfo!!.scrollX
                    }
                }
                index++
            }
        }
        return myScrollX
    }
}
