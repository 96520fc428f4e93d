/*
 * A FrameLayout that paints a BorderHelper border over its children and forwards window attach,
 * detach and visibility events to an optional Component. Every call into super or into the
 * component is wrapped in runSafely. When the container detaches or stops being visible, it asks
 * MagicCubeUtils.isContextAlive about its context; if the context is reported dead, it releases at
 * most once by removing its children and releasing the component. hasVisible is shared by both
 * visibility callbacks so the component hears only actual changes.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.bridge.Component

/**
 * 自定义视图容器V3版本
 */
class CustomerViewContainerV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    IBorder {
    private val hbBorderHelper: BorderHelper = BorderHelper(context, this)
    /**
     * Stays null until setComponent is called; every use goes through a safe call, so events
     * before then reach no one.
     */
    private var component: Component<out View>? = null
    /**
     * Set after release finishes, so later detach or hide events do not remove views or release
     * the component a second time.
     */
    private var hasReleased: Boolean = false
    /**
     * Last visibility reported to the component. Both onVisibilityChanged and
     * onVisibilityAggregated read and write it, so a state already sent is not sent again.
     */
    private var hasVisible: Boolean = false
    /**
     * A reused target for getLocalVisibleRect, created on the first visibility change.
     */
    private val rect by lazy { Rect() }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.drawBorder(it)
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        if (getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }

    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun onAttachedToWindow() {
        runSafely { super.onAttachedToWindow() }
        runSafely { component?.onAttachedToWindow() }
    }

    override fun onDetachedFromWindow() {
        runSafely { super.onDetachedFromWindow() }
        runSafely { component?.onDetachedFromWindow() }
        // The release check runs after both detach calls, so the component sees
        // onDetachedFromWindow before any release.
        checkRelease()
    }

    private fun checkRelease() {
        if (!MagicCubeUtils.isContextAlive(context)) {
            release()
        }
    }

    internal fun release() {
        if (!hasReleased) {
            runSafely { removeAllViews() }
            runSafely { component?.release() }
            hasReleased = true
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        var visible = false
        // Counts as visible only when the new visibility is VISIBLE and getLocalVisibleRect
        // reports some visible area. A VISIBLE view that is fully clipped is left out.
        if (visibility == View.VISIBLE && getLocalVisibleRect(rect)) {
            visible = true
        }
        if (visible) {
            if (!hasVisible) {
                hasVisible = true
                runSafely {
                    component?.onVisibilityChanged(true)
                }
            }
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (hasVisible) {
                hasVisible = false
                runSafely { component?.onVisibilityChanged(false) }
                checkRelease()
            }
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // The platform passes the combined visibility of this view and its ancestors. Only a
        // change from the stored state reaches the component, and becoming hidden triggers the
        // release check.
        if (hasVisible != isVisible) {
            hasVisible = isVisible
            runSafely { component?.onVisibilityChanged(hasVisible) }
            if (!hasVisible) {
                checkRelease()
            }
        }
    }

    /**
     * 设置描边
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        // Same truncation as setRadius: a radius of 3.6 becomes 3.
        hbBorderHelper.setRadius(radius.toInt())
    }

    /**
     * 设置Dash属性
     * @param lineLength 虚线每个线段长度
     * @param spaceLength 虚线每个缝隙长度
     */
    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {
        hbBorderHelper.setDash(isDash, lineLength, spaceLength)
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        // Corners are given in the order left-top, right-top, right-bottom, left-bottom, and are
        // passed straight through as floats.
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * 设置描边宽度
     */
    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    /**
     * 设置描边 颜色
     */
    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun setComponent(component: Component<out View>) {
        // Replaces any earlier component without releasing it; only the newest one receives events
        // and release.
        this.component = component
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {

    }

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {

    }

}
