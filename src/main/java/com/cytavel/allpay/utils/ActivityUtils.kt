package com.cytavel.allpay.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 支付页面创建前的窗口设置
 */
object ActivityUtils {

    /**
     * super.onCreate 之前调用：Android 8.0 上透明/浮窗主题的页面不能固定方向，
     * 否则系统抛出异常，此时解除方向限制
     */
    @JvmStatic
    fun beforeCreate(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            try {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } catch (e: Exception) {
                PayLogger.warn("beforeCreate reset orientation error ${e.message}")
            }
        }
    }

    @JvmStatic
    fun setup(activity: Activity) = beforeCreate(activity)

    @JvmStatic
    fun onPreCreate(activity: Activity) = beforeCreate(activity)

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun isTranslucentOrFloating(activity: Activity): Boolean {
        val attrs = activity.theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating)
        )
        return try {
            attrs.getBoolean(0, false) || attrs.getBoolean(1, false)
        } finally {
            attrs.recycle()
        }
    }
}
