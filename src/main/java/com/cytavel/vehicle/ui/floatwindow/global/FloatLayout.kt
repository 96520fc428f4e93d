/*
 * Wraps the floated content and moves its own overlay window by passing new x and y to
 * positionUpdate. The first layout pass runs layoutCallback and applies config.visibility, and the
 * first pre-draw snaps to an edge. Drags past a threshold move the window and, unless FREE, snap
 * it on release. In non-touchable mode taps are replayed as clicks or long clicks on the children.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.ViewTreeObserver.OnPreDrawListener
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RestrictTo
import com.cytavel.vehicle.ui.floatwindow.FloatConfig
import com.cytavel.vehicle.ui.floatwindow.SlideDirection
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.cytavel.vehicle.ui.utils.DisplayUtils
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class FloatLayout internal constructor(context: Context, private val config: FloatConfig) :
    FrameLayout(context), OnGlobalLayoutListener, OnPreDrawListener {

    /**
     * A drag starts only after the finger moves 8 dp (through DensityUtils.dip2px) on either axis
     * from the down point.
     */
    private val moveThreshold by lazy { DensityUtils.dip2px(context, 8) }

    private var rawTouchX = 0f

    private var rawTouchY = 0f

    /**
     * Start of the gesture: on release, less than 500 ms counts as a click and anything longer as
     * a long click.
     */
    private var touchDownTime: Long = System.currentTimeMillis()

    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * Finger position inside this view at ACTION_DOWN, so the window keeps the same grab point
     * while it is dragged.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    private var animator: ValueAnimator? = null
    /**
     * consumeTouch stays true until a drag starts and decides whether events still reach the
     * children in touchable mode.
     */
    private var dragging = false
    private var consumeTouch = true
    /**
     * Set when a running snap is cut short, so the next release snaps again without a drag;
     * cleared only when a new animation starts.
     */
    private var animationCancelled = false

    /**
     * Both are set by GlobalFloatWindow.show: positionUpdate moves the window and layoutCallback
     * applies gravity and offset.
     */
    internal var positionUpdate: ((Float, Float) -> Unit)? = null
    internal var layoutCallback: (() -> Unit)? = null

    init {
        viewTreeObserver.addOnGlobalLayoutListener(this)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onGlobalLayout() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Gravity placement needs measured sizes, so it waits for this pass; visibility comes
        // after it, because the view starts INVISIBLE.
        layoutCallback?.invoke()
        visibility = config.visibility
    }

    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        // The first placement starts from where onGlobalLayout's gravity and offset placement put
        // the window.
        val params = layoutParams as WindowManager.LayoutParams
        val startX = params.x.toFloat()
        var startY = params.y.toFloat()
        // FREE takes the non-animated path, which reapplies the same position and checks
        // onOutOfBounds.
        if (config.direction != SlideDirection.FREE) {
            snapToEdge(startX, startY, true)
        } else {
            animateTo(startX, startY, startX, startY, false)
        }
        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        rawTouchX = event.rawX
        rawTouchY = event.rawY
        // Snapping, and cancelling a snap on touch, apply to every direction except FREE.
        val shouldSnapOnRelease = config.direction != SlideDirection.FREE
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (shouldSnapOnRelease) {
                    cancelAnimation()
                }
                touchDownTime = System.currentTimeMillis()
                downRawX = rawTouchX
                downRawY = rawTouchY
                touchOffsetX = event.x
                touchOffsetY = event.y
                dragging = false
                consumeTouch = true
                Log.d(
                    TAG,
                    " screenTouchX $rawTouchX--- viewTouchX $touchOffsetX"
                )
            }
            MotionEvent.ACTION_MOVE -> {
                // 尚未开始拖动且移动距离小于阈值时不处理，直接消耗事件
                if (!dragging && abs(rawTouchX - downRawX) < moveThreshold && abs(rawTouchY - downRawY) < moveThreshold) {
                    // Returning here also keeps these small moves away from the children in
                    // touchable mode.
                    return true
                }
                // Once dragging starts, the rest of the gesture no longer reaches children, even
                // in touchable mode; children that saw the down get a cancel first.
                if (config.touchable && consumeTouch) {
                    val cancelEvent = MotionEvent.obtain(event)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                }
                consumeTouch = false
                dragging = true
                Log.d(TAG, " touchX $xByTouch--- touchy $yByTouch")
                // Keeps the grab point under the finger: with a down at raw x 300 and view x 40, a
                // move to raw 350 puts the window at x 310.
                positionUpdate?.invoke(xByTouch, yByTouch)
            }
            MotionEvent.ACTION_UP -> {
                // A tap that stopped a snap also settles, starting from the finger position minus
                // its grab offset.
                if (dragging || animationCancelled) {
                    settleToEdge(shouldSnapOnRelease)
                } else if (!config.touchable) {
                    // Without touchable, the children never receive raw events, so every direct
                    // child gets a click or a long click by the 500 ms rule.
                    val click = System.currentTimeMillis() - touchDownTime < 500

                    var index = 0
                    val size = childCount
                    while (index < size) {
                        if (click) {
                            getChildAt(index).performClick()
                        } else {
                            getChildAt(index).performLongClick()
                        }
                        index++
                    }
                }
            }
            MotionEvent.ACTION_OUTSIDE -> {
                config.onCancel?.invoke()
            }
        }
        // Children get the event only in touchable mode before a drag starts; otherwise the
        // container consumes it.
        return if (config.touchable && consumeTouch) {
            super.dispatchTouchEvent(event)
        } else {
            true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        positionUpdate = null
        cancelAnimation()
    }

    private fun settleToEdge(shouldAnimate: Boolean) {
        snapToEdge(xByTouch, yByTouch, shouldAnimate)
    }

    private fun snapToEdge(containerX: Float, containerY: Float, animate: Boolean) {
        val parentWidth = DensityUtils.getScreenWidth(context)
        // AUTO example: with screen 1080 and width 200 the midpoint is 440, so x 500 snaps to 880
        // and x 300 snaps to 0; y never changes.
        val containerTo: Float = when (config.direction) {
            SlideDirection.LEFT -> 0F
            SlideDirection.RIGHT -> (parentWidth - width).toFloat()
            SlideDirection.AUTO -> {
                if (containerX > (parentWidth - width) / 2) {
                    (parentWidth - width).toFloat()
                } else {
                    0F
                }
            }
            else -> {
                containerX
            }
        }
        animateTo(
            containerX, containerY, containerTo,
            containerY, animate
        )
    }

    private fun animateTo(
        containerX: Float,
        containerY: Float,
        containerTo: Float,
        targetY: Float,
        animate: Boolean
    ) {
        // Only x animates; y stays at targetY on every frame.
        if (animate) {
            cancelAnimation()
            animationCancelled = false
            animator = ValueAnimator.ofFloat(containerX, containerTo).apply {
                addUpdateListener {
                    positionUpdate?.invoke(it.animatedValue as Float, targetY)
                }
                duration = config.animationDuration
                start()
            }
        } else {
            positionUpdate?.invoke(containerTo, targetY)
            // This is the only path that checks onOutOfBounds, and it is reached only in FREE
            // direction.
            notifyIfOutOfBounds(containerTo, targetY)
        }
        resetTouchState()
    }

    private fun cancelAnimation() {
        animator?.let {
            // Only a started animator counts as cancelled, and that arms animationCancelled for
            // the next ACTION_UP.
            if (it.isStarted) {
                it.cancel()
                animationCancelled = true
                animator = null
            }
        }
    }

    private fun resetTouchState() {
        touchOffsetX = 0f
        touchOffsetY = 0f
        downRawX = 0f
        downRawY = 0f
        dragging = false
    }

    // 点击位置-偏移值=容器移动后的父布局x
    private val xByTouch: Float
        get() = rawTouchX - touchOffsetX

    // 点击位置-偏移值=容器移动后的父布局y
    private val yByTouch: Float
        get() = rawTouchY - touchOffsetY

    private fun notifyIfOutOfBounds(containerX: Float, containerY: Float) {
        if (config.onOutOfBounds != null && context != null) {
            if (containerX <= 0 || containerX + width >= DensityUtils.getScreenWidth(context) ||
                containerY <= 0 || containerY + height >= DisplayUtils.screenHeight(context)
            ) {
                config.onOutOfBounds?.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "FloatLayout"
    }
}
