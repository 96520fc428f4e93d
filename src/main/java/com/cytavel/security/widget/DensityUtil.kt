package com.cytavel.security.widget

import android.content.Context
import android.content.res.Resources

/**
 * dp/sp 与 px 换算及屏幕宽高，换算按系统显示密度四舍五入到整像素
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    @JvmStatic
    fun sp2px(sp: Float): Int {
        return (sp * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(sp: Int): Int = sp2px(sp.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}

/**
 * dp 转 px
 */
fun getDp(dp: Int): Int = DensityUtil.dp2px(dp)
