/*
 * Holds one ticket banner's image, titles and title colour strings, and turns those strings into
 * Android colour ints, falling back to a fixed default when a string is empty or cannot be parsed.
 */
package com.cytavel.advertbundle.ads.homepage.banner.model.entity

import android.graphics.Color

data class TicketBean(
        val img: String = "", // 图片
        val main_title: String = "", // 主标题
        val second_title: String = "", // 副标题
        val color_main_title: String = "", // 主标题字体颜色
        val color_second_title: String = "" // 子标题颜色
) {
    val mainColor: Int
        get() {
            // An unparsable value such as "abc" makes parseColor throw; the exception is swallowed
            // and the default below is returned.
            if (color_main_title.isNotEmpty()) {
                try {
                    return Color.parseColor(color_main_title)
                } catch (e: Exception) {
                }
            }
            return Color.parseColor("#333333");
        }
    val subColor: Int
        get() {
            if (color_second_title.isNotEmpty()) {
                try {
                    return Color.parseColor(color_second_title)
                } catch (e: Exception) {
                }
            }
            return Color.parseColor("#333333");
        }
}
