/*
 * Holds the settings for one floating window: GlobalFloatWindow reads them to size and place the
 * window, and FloatLayout reads them for touch handling, edge snapping, visibility and callbacks.
 * Each property has a default, so callers set only what they change before passing the object to
 * FloatManager.addWindow, which uses tag as the key that rejects a second window.
 */
package com.cytavel.vehicle.ui.floatwindow

import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * 悬浮窗参数的配置
 */
class FloatConfig {

    companion object {
        /**
         * Key that FloatManager's lookups use when no tag is given.
         */
        const val DEFAULT_TAG = "vehicle"
    }

    /**
     * 悬浮窗贴边靠近的方向，默认自动靠边
     */
    @SlideDirection.Direction
    var direction: Int =
        SlideDirection.AUTO

    /**
     * 控制悬浮窗是否显示，默认显示 View.VISIBLE
     */
    var visibility: Int =
        View.VISIBLE

    /**
     * 控制事件传递方式
     * 1、true：未拖动时事件交给悬浮窗内的子 View 处理，拖动由悬浮窗容器处理
     * 2、false：事件全部由悬浮窗容器消耗，抬起时对子 View 触发点击或长按
     */
    var touchable: Boolean =
        false
    /**
     * 触摸到悬浮窗外部时的回调
     */
    var onCancel: (() -> Unit)? = null

    /**
     * 当悬浮窗被拖出到屏幕边界时的回调
     */
    var onOutOfBounds: (() -> Unit)? = null

    /**
     * 要显示的悬浮窗的重力位置
     */
    var gravity: Int = Gravity.START or Gravity.TOP

    /**
     * 在重力位置上添加的偏移
     */
    var offset: Pair<Int, Int> = Pair(0, 0)

    /**
     * 默认的位置
     */
    var position: Pair<Int, Int> = Pair(0, 0)

    /**
     * 悬浮窗的宽度
     */
    var width: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 悬浮窗的高度
     */
    var height: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 动画的间隔, 贴边的动画
     */
    var animationDuration: Long = 200

    /**
     * 悬浮窗填充给的tag, 只添加一次
     */
    var tag: String =
        DEFAULT_TAG
}
