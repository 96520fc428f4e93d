/*
 * Shows one view as a system overlay window and moves it. show fills the shared layoutParams,
 * wraps the view in a FloatLayout, adds it to the WindowManager and wires the layout's two
 * callbacks back here. positionUpdate writes x and y and calls updateViewLayout, while
 * layoutCallback runs updatePosition once measured sizes exist. Visibility changes and removal act
 * on that same FloatLayout.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.cytavel.vehicle.ui.floatwindow.FloatConfig
import com.cytavel.vehicle.ui.utils.DisplayUtils

@Keep
internal class GlobalFloatWindow(private val context: Context) {

    private var windowManager: WindowManager? = null
    private var layout: FloatLayout? = null
    private var layoutParams: WindowManager.LayoutParams =
        WindowManager.LayoutParams()

    fun show(view: View, config: FloatConfig) {
        // Must run first, so that type, flags and gravity are set before x and y are set and the
        // view is added.
        initWindowManager()
        // The default position, which gravity placement then changes on the axes it places.
        layoutParams.x = config.position.first
        layoutParams.y = config.position.second
        layout = FloatLayout(context, config).also {
            // config.width and config.height size the content inside the FloatLayout; the window
            // itself stays WRAP_CONTENT.
            view.layoutParams = FrameLayout.LayoutParams(
                config.width,
                config.height
            )
            it.visibility = View.INVISIBLE
            it.addView(view)
        }
        layout?.let { windowManager?.addView(it, layoutParams) }
        layout?.let { floatLayout ->
            floatLayout.positionUpdate = { containerX: Float, containerY: Float ->
                //未附加到窗口时不更新位置
                if (layout?.isAttachedToWindow == true) {
                    // Float positions are truncated toward zero, so 12.7 becomes 12.
                    layoutParams.x = containerX.toInt()
                    layoutParams.y = containerY.toInt()
                    windowManager?.updateViewLayout(layout, layoutParams)
                }
            }
            floatLayout.layoutCallback = {
                layout?.let { updatePosition(it, config) }
            }
        }

    }

    private fun initWindowManager() {
        // The application context's WindowManager is used; the window type is
        // TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before that.
        windowManager = context.applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        //设置LayoutParam
        layoutParams.type =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
        layoutParams.format = PixelFormat.RGBA_8888
        // START or TOP makes x and y offsets from the top-left corner, which is what
        // positionUpdate and updatePosition write.
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // The window takes no key focus, lets outside touches reach the windows below, and
        // receives ACTION_OUTSIDE, which FloatLayout maps to onCancel.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * Called from FloatLayout's first global layout, once layout.width and layout.height are
     * measured.
     */
    private fun updatePosition(layout: FloatLayout, config: FloatConfig) {

        val screenSize = Rect()
        windowManager?.defaultDisplay?.getRectSize(screenSize)
        // The navigation bar height is subtracted, so bottom-aligned and vertically centered
        // windows stop above the bar.
        val windowBottom: Int = screenSize.bottom - DisplayUtils.navigationBarHeight(context)
        // Only the listed exact combinations are matched; any other value, including the default
        // START or TOP, leaves x and y at config.position before the offset.
        when (config.gravity) {
            Gravity.CENTER_HORIZONTAL,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL -> {
                // Centered x is (right minus width) halved with shr(1): 1080 and 200 give 440.
                layoutParams.x =
                    screenSize.right.minus(layout.width).shr(1)
            }

            Gravity.RIGHT,
            Gravity.TOP or Gravity.RIGHT,
            Gravity.END,
            Gravity.TOP or Gravity.END -> {
                layoutParams.x = screenSize.right - layout.width
            }

            Gravity.CENTER_VERTICAL,
            Gravity.CENTER_VERTICAL or Gravity.LEFT,
            Gravity.CENTER_VERTICAL or Gravity.START -> {
                //纵向居中
                layoutParams.y =
                    windowBottom.minus(layout.height).shr(1)
            }

            Gravity.CENTER -> {
                layoutParams.x =
                    screenSize.right.minus(layout.width).shr(1)
                layoutParams.y =
                    windowBottom.minus(layout.height).shr(1)
            }

            Gravity.CENTER_VERTICAL or Gravity.RIGHT,
            Gravity.CENTER_VERTICAL or Gravity.END -> {
                layoutParams.x = screenSize.right - layout.width
                layoutParams.y =
                    windowBottom.minus(layout.height).shr(1)
            }

            Gravity.BOTTOM,
            Gravity.BOTTOM or Gravity.LEFT,
            Gravity.BOTTOM or Gravity.START -> {
                //纵向底部
                layoutParams.y =
                    windowBottom - layout.height
            }

            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> {
                layoutParams.x =
                    screenSize.right.minus(layout.width).shr(1)
                layoutParams.y =
                    windowBottom - layout.height
            }

            Gravity.BOTTOM or Gravity.RIGHT,
            Gravity.BOTTOM or Gravity.END -> {
                layoutParams.x = screenSize.right - layout.width
                layoutParams.y =
                    windowBottom - layout.height
            }
        }
        // The offset is added after any placement, so x 440 with an offset of 20 becomes 460.
        layoutParams.x += config.offset.first
        layoutParams.y += config.offset.second
        windowManager?.updateViewLayout(layout, layoutParams)
    }

    fun setVisibility(visibility: Int) {
        layout?.visibility = visibility
    }

    fun getVisibility() = layout?.visibility ?: View.GONE

    fun remove() {
        // Any exception from removal is printed rather than thrown, so FloatManager.removeWindow
        // still drops its entry.
        try {
            layout?.let { windowManager?.removeViewImmediate(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
