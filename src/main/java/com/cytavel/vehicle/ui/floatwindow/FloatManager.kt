/*
 * Keeps one process-wide registry of floating windows keyed by FloatConfig.tag, and sends show,
 * hide, visibility and removal calls to the GlobalFloatWindow stored under that tag. addWindow
 * must come first; for a tag with no entry the other calls do nothing, or report View.GONE.
 */
package com.cytavel.vehicle.ui.floatwindow

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.cytavel.vehicle.ui.floatwindow.global.GlobalFloatWindow

@SuppressLint("StaticFieldLeak")
object FloatManager {
    private const val TAG = "VehicleFloatManager"

    /**
     * Entries stay until removeWindow or clearAll and keep each window's Context and views
     * reachable.
     */
    private val windows = mutableMapOf<String, GlobalFloatWindow>()

    fun addWindow(view: View, config: FloatConfig) {
        Log.e("dev", " --- ${config.tag}")
        // A repeated tag is only logged: the new view is not shown and the existing window stays.
        if (!windows.containsKey(config.tag)) {
            val window = GlobalFloatWindow(view.context)
            window.show(view, config)
            windows[config.tag] = window
        } else {
            Log.d(TAG, "repeat added")
        }
    }

    /**
     * 指定标签的悬浮窗是否已经添加
     */
    fun contains(tag: String = FloatConfig.DEFAULT_TAG) = windows.containsKey(tag)

    /**
     * 判断是否有悬浮窗
     *
     * @return true 有悬浮窗添加，false 否则
     */
    fun hasWindows() = windows.isNotEmpty()

    /**
     * 显示标签对应的悬浮窗
     */
    fun showWindow(tag: String = FloatConfig.DEFAULT_TAG) {
        windows[tag]?.setVisibility(View.VISIBLE)
    }

    /**
     * 隐藏指定名称的悬浮窗
     */
    fun hideWindow(tag: String = FloatConfig.DEFAULT_TAG) {
        windows[tag]?.setVisibility(View.GONE)
    }

    /**
     * 移除标签对应的悬浮窗
     */
    fun removeWindow(tag: String = FloatConfig.DEFAULT_TAG) {
        windows.apply {
            get(tag)?.remove()
            // The entry is dropped even when removing the view fails, because
            // GlobalFloatWindow.remove catches the exception.
            remove(tag)
        }
    }

    /**
     * 获取标签对应悬浮窗的可视性
     */
    fun getWindowVisibility(tag: String = FloatConfig.DEFAULT_TAG): Int {
        return windows[tag]?.getVisibility() ?: View.GONE
    }

    /**
     * 清除所有悬浮窗的记录（不会移除已显示的视图）
     */
    fun clearAll() {
        windows.clear()
    }

}
