/*
 * Decides whether an ad view counts as visible by checking, in order, that the screen is on, the
 * view is shown, it is large enough and enough of its area is on screen. It returns the code of
 * the first check that fails. Exposure settings are read once from the config center's "Platform"
 * module, falling back to a default object, and DELAY_MILLIS and PERCENT are taken from them
 * lazily.
 */
package com.cytavel.ads.utils

import android.graphics.Rect
import android.view.Display
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdsValidExposeConfig
import com.cytavel.ads.ext.logd
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject

object VisibilityChecker {

    const val VIEW_VISIBLE = 0 // 可见
    const val VIEW_UN_VISIBLE_FOR_SCREEN_OFF = 1 // 息屏
    const val VIEW_UN_VISIBLE_NOT_SHOWN = 2 // 不展示
    const val VIEW_UN_VISIBLE_NOT_BEYOND_LIMIT = 3 // 小于可展示阈值
    /**
     * Returned when the on-screen share of the view is below the requested percentage.
     */
    const val VIEW_UN_VISIBLE_NOT_COVER = 4

    const val MIN_VIEWED_WIDTH_PERCENT = 100
    const val MIN_VIEWED_HEIGHT_PERCENT = 50
    const val MIN_VIEWED_VISIBLE_PIXEL = 20

    val CONFIG by lazy {
        (ConfigCenterManager.getInstance().getModuleConfig("Platform").getObject("ads_valid_expose_config", HBAdsValidExposeConfig::class.java)
                ?: HBAdsValidExposeConfig()).also {
            logd("精准曝光配置：[${it.valid_time}, ${it.thresholds}]")
        }
    }

    val DELAY_MILLIS by lazy {
        CONFIG.adsValidExposeTime
    }

    val PERCENT by lazy {
        // 比例(0-100)
        CONFIG.adsValidExposePercent
    }

    private fun isScreenOn(view: View): Boolean {
        // A detached view has no display, and that case is reported as screen off.
        val display = view.display
        return display != null && display.state == Display.STATE_ON
    }

    private fun isShown(view: View): Boolean {
        return view.isShown
    }

    private fun isBeyondVisibleArea(view: View, fullScreenView: Boolean): Boolean {
        // Full-screen views must reach 70% of screen width and half of screen height, for example
        // 756 by 1170 px on a 1080 by 2340 screen. Other views need only 20 px in each direction.
        return view.width >= minVisibleViewLimitWidth(fullScreenView) && view.height >= minVisibleViewLimitHeight(fullScreenView);
    }

    private fun minVisibleViewLimitWidth(fullScreenView: Boolean): Int {
        return if (fullScreenView) {
            (0.7 * DeviceUtils.screenWidth()).toInt()
        } else {
            MIN_VIEWED_VISIBLE_PIXEL
        }
    }

    private fun minVisibleViewLimitHeight(fullScreenView: Boolean): Int {
        return if (fullScreenView) {
            DeviceUtils.screenHeight() / 2
        } else {
            MIN_VIEWED_VISIBLE_PIXEL
        }
    }

    fun isVisible(view: View, percentPx: Long, fullScreenView: Boolean): Int {
        if (!isScreenOn(view)) {
            return VIEW_UN_VISIBLE_FOR_SCREEN_OFF
        }

        if (!isShown(view)) {
            return VIEW_UN_VISIBLE_NOT_SHOWN
        }

        if (!isBeyondVisibleArea(view, fullScreenView)) {
            return VIEW_UN_VISIBLE_NOT_BEYOND_LIMIT
        }

        if (!isCover(view, percentPx)) {
            return VIEW_UN_VISIBLE_NOT_COVER;
        }

        return VIEW_VISIBLE
    }

    /**
     * Whether the on-screen part of the view covers at least [percent] percent of its full area.
     */
    private fun isCover(view: View?, percent: Long): Boolean {
        // A view that is not VISIBLE itself, has no parent or sits in a window without focus never
        // counts as covered.
        return if (view == null || view.visibility != View.VISIBLE || view.parent == null || !view.hasWindowFocus()) {
            false
        } else {
            val visibleRect = Rect()
            if (!view.getGlobalVisibleRect(visibleRect)) false else {
                val visibleArea: Long = visibleRect.height().toLong() * visibleRect.width()
                val totalArea: Long = view.height.toLong() * view.width
                // The check multiplies instead of dividing and uses Long math to avoid Int
                // overflow. For example, a 1000 by 500 view with 250 visible rows gives 25,000,000
                // >= 25,000,000 at percent 50, while a zero-size view always fails.
                totalArea > 0 && visibleArea * 100 >= totalArea * percent
            }
        }
    }
}
