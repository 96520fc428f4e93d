package com.cytavel.vehicle.ui.multistage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import java.lang.ref.WeakReference

/**
 * Bottom sheet that rests at one of several stages: ascending heights, in pixels, of the part of
 * the sheet shown above the bottom of the parent. The sheet follows a drag (of itself, or of its
 * nested scrolling child while that child is at its top) between the lowest and the highest stage,
 * and settles on a stage when let go: the nearest one, or with the absorb flag of the drag's
 * direction, the next stage in that direction.
 */
class PHBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)

        /** slideOffset: 0 at the lowest stage, 1 at the highest; stageIndex: the nearest stage. */
        abstract fun onSlide(bottomSheet: View, slideOffset: Float, stageIndex: Int)
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_STAGE = 3

        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: View): PHBottomSheetBehavior<V> {
            val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            return behavior as? PHBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with PHBottomSheetBehavior")
        }
    }

    private var stageHeights: List<Int> = emptyList()
    private var stageIndex = 0
    private var defaultHeight = 0
    private var upwardAbsorb = false
    private var downwardAbsorb = false
    private var canMove = true
    private var state = STATE_STAGE
    private var lastDy = 0
    private var parentHeight = 0
    private var viewRef: WeakReference<V>? = null
    private var nestedScrollingChildRef: WeakReference<View>? = null
    private var dragHelper: ViewDragHelper? = null
    private val callbacks = ArrayList<BottomSheetCallback>()

    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun setStageHeights(heights: List<Int>) {
        stageHeights = ArrayList(heights)
        if (stageIndex > stageHeights.lastIndex) stageIndex = maxOf(stageHeights.lastIndex, 0)
        moveToStage()
    }

    fun setStageHeights(heights: List<Int>, index: Int) {
        stageHeights = ArrayList(heights)
        setStageIndex(index)
    }

    fun getStageHeights(): List<Int>? = stageHeights

    /** An index outside the stages is ignored. */
    fun setStageIndex(index: Int) {
        if (index !in stageHeights.indices) return
        stageIndex = index
        moveToStage()
    }

    fun getStageIndex(): Int = stageIndex

    /** Height shown while no stage is set. */
    fun setDefaultHeight(height: Int) {
        defaultHeight = height
        if (stageHeights.isEmpty()) moveToStage()
    }

    fun setAbsorbFlag(upwardAbsorbFlag: Boolean, downwardAbsorbFlag: Boolean) {
        upwardAbsorb = upwardAbsorbFlag
        downwardAbsorb = downwardAbsorbFlag
    }

    fun setNestedScrollingChildRef(view: View?) {
        nestedScrollingChildRef = view?.let { WeakReference(it) }
    }

    fun getNestedScrollingChildRef(): View? = nestedScrollingChildRef?.get()

    fun setCanMove(canMove: Boolean) {
        this.canMove = canMove
    }

    fun isCanMove(): Boolean = canMove

    private fun heightAt(index: Int): Int = stageHeights.getOrNull(index) ?: defaultHeight

    private fun topAt(index: Int): Int = parentHeight - heightAt(index)

    private fun minTop(): Int = topAt(stageHeights.lastIndex)

    private fun maxTop(): Int = topAt(0)

    private fun moveToStage() {
        val child = viewRef?.get() ?: return
        if (parentHeight == 0 || state == STATE_DRAGGING) return
        dragHelper?.abort()
        ViewCompat.offsetTopAndBottom(child, topAt(stageIndex) - child.top)
        setState(STATE_STAGE)
        dispatchSlide(child.top)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height
        viewRef = WeakReference(child)
        if (dragHelper == null) dragHelper = ViewDragHelper.create(parent, dragCallback)
        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, topAt(stageIndex) - child.top)
        }
        return true
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (!canMove || !child.isShown) return false
        val nested = nestedScrollingChildRef?.get()
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && nested != null &&
            parent.isPointInChildBounds(nested, ev.x.toInt(), ev.y.toInt())
        ) return false
        return dragHelper?.shouldInterceptTouchEvent(ev) ?: false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (!canMove || !child.isShown) return false
        dragHelper?.processTouchEvent(ev)
        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View,
        axes: Int, type: Int
    ): Boolean {
        lastDy = 0
        return canMove && type == ViewCompat.TYPE_TOUCH && (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int,
        consumed: IntArray, type: Int
    ) {
        val nested = nestedScrollingChildRef?.get()
        if (type != ViewCompat.TYPE_TOUCH || (nested != null && target !== nested)) return
        val top = child.top
        val newTop = when {
            dy > 0 -> maxOf(top - dy, minTop())
            dy < 0 && !target.canScrollVertically(-1) -> minOf(top - dy, maxTop())
            else -> top
        }
        if (newTop != top) {
            consumed[1] = top - newTop
            ViewCompat.offsetTopAndBottom(child, newTop - top)
            setState(STATE_DRAGGING)
            dispatchSlide(newTop)
        }
        lastDy = dy
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (state == STATE_DRAGGING) settle(child, -lastDy.toFloat())
    }

    /** Settles on the stage the release picks; yvel < 0 is a move upwards. */
    private fun settle(child: V, yvel: Float) {
        if (stageHeights.isEmpty()) {
            state = STATE_SETTLING
            moveToStage()
            return
        }
        val top = child.top
        val nearest = nearestIndex(top)
        val target = when {
            yvel < 0 && upwardAbsorb ->
                stageHeights.indices.firstOrNull { topAt(it) < top } ?: stageHeights.lastIndex
            yvel > 0 && downwardAbsorb ->
                stageHeights.indices.lastOrNull { topAt(it) > top } ?: 0
            else -> nearest
        }
        stageIndex = target
        val helper = dragHelper
        if (helper != null && helper.smoothSlideViewTo(child, child.left, topAt(target))) {
            setState(STATE_SETTLING)
            ViewCompat.postOnAnimation(child, SettleRunnable(child))
        } else {
            setState(STATE_STAGE)
            dispatchSlide(child.top)
        }
    }

    private fun nearestIndex(top: Int): Int =
        stageHeights.indices.minByOrNull { Math.abs(topAt(it) - top) } ?: 0

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        val child = viewRef?.get() ?: return
        callbacks.toList().forEach { it.onStateChanged(child, newState) }
    }

    private fun dispatchSlide(top: Int) {
        val child = viewRef?.get() ?: return
        val range = maxTop() - minTop()
        val offset = if (range <= 0) 0f else (maxTop() - top).toFloat() / range
        val index = nearestIndex(top)
        callbacks.toList().forEach { it.onSlide(child, offset, index) }
    }

    private inner class SettleRunnable(private val child: V) : Runnable {
        override fun run() {
            if (dragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(child, this)
            } else if (state == STATE_SETTLING) {
                setState(STATE_STAGE)
            }
        }
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            canMove && child === viewRef?.get()

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(minOf(minTop(), maxTop()), maxTop())

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun getViewVerticalDragRange(child: View): Int = maxTop() - minTop()

        override fun onViewDragStateChanged(dragState: Int) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) setState(STATE_DRAGGING)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchSlide(top)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val child = viewRef?.get() ?: return
            val velocity = if (yvel != 0f) yvel else (child.top - topAt(stageIndex)).toFloat()
            settle(child, velocity)
        }
    }
}
