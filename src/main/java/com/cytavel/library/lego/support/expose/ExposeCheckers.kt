/*
 * Provides a static exposure test that places a check point visibleRatio down the item and
 * requires it to lie strictly between the list top plus topOffset and the list bottom minus
 * bottomOffset, in window coordinates.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * 曝光检查工具类
 */
class ExposeCheckers {

    companion object {
        /**
         * 检查item是否达到曝光条件
         *
         * @param itemLocInWindow 当前列表项在窗口的位置
         */
        fun checkExposed(
            itemView: View,
            itemLocInWindow: IntArray,
            recyclerView: View,
            rvLocInWindow: IntArray,
            topOffset: Int,
            bottomOffset: Int,
            visibleRatio: Float = 0.5F
        ): Boolean? {
            // 检查 Item 地址是否有效
            if (itemLocInWindow.size != 2) {
                // Null rather than false marks an unusable location instead of a failed test.
                return null
            }

            // 可见区域的 1/2 高度处（默认可配置）
            val itemTop = itemLocInWindow[1]
            // Example: item top 300, height 200 and ratio 0.5 give 400; a list at top 100 with
            // height 800 and no offsets spans 100 to 900, so the item is exposed.
            val checkPointY = (itemTop + itemView.height * 1.0f * visibleRatio).toInt()

            // RecyclerView 拦截边界偏移
            val exposeTop = rvLocInWindow[1] + topOffset
            // 底部需要减去 bottomOffset，代表遮盖在 RV 底部的其它 View 高度
            val exposeBottom = rvLocInWindow[1] + recyclerView.height - bottomOffset
            return checkPointY > exposeTop && checkPointY < exposeBottom
        }
    }

}
